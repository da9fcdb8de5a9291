/*
 * Wraps one accommodation: Gson reads the object under the "data" key into accommodation,
 * alongside whatever fields BasicApiResponse declares.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiAccommodation
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class AccommodationApiResponse (
        @SerializedName("data")
        @Expose
        val accommodation: ApiAccommodation
) : BasicApiResponse()
