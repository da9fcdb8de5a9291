/*
 * Models the extras response: the JSON "data" key holds a list of ApiBookingExtra, and a missing
 * key leaves extras at its null default.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingExtra
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class BookingExtrasApiResponse(
    @SerializedName("data") @Expose var extras: List<ApiBookingExtra>? = null
) : BasicApiResponse()
