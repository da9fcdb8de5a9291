/*
 * Wraps booking details read from the "data" key; bookingDetails is nullable with a null default,
 * so callers must handle a response that lacks that object.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingDetails
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class BookingDetailsApiResponse(
        @SerializedName("data")
        @Expose
        val bookingDetails: ApiBookingDetails? = null
) : BasicApiResponse()
