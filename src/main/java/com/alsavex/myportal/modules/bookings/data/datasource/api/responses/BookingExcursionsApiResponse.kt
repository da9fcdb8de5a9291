/*
 * Wraps "data" as a list of ApiAccommodationExcursion, each entry pairing an accommodationId with
 * its excursions.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class BookingExcursionsApiResponse(
        @SerializedName("data")
        @Expose
        val data: List<ApiAccommodationExcursion>
) : BasicApiResponse()
