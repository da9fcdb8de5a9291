/*
 * Groups excursions under the accommodation identified by accommodationId; entries of
 * BookingExcursionsApiResponse's data list take this shape.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiExcursion

/**
 * Only excursions is optional; genericExcursionsUrl is declared non-null and is read from its own
 * key next to the list.
 */
data class ApiAccommodationExcursion (
        @SerializedName("accommodationId")
        @Expose
        val accommodationId: Long,

        @SerializedName("excursions")
        @Expose
        val excursions: List<ApiExcursion>? = null,

        @SerializedName("genericExcursionsUrl")
        @Expose
        val genericExcursionsUrl: String
)
