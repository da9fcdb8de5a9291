/*
 * Wraps the reviews of an accommodation: the "data" array is parsed into ApiAccommodationReview
 * items, and the class shares the BasicApiResponse base with the other responses.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiAccommodationReview
import com.welriria.core.data.datasource.api.responses.BasicApiResponse

data class AccommodationReviewsApiResponse (
        @SerializedName("data")
        @Expose
        val reviews: List<ApiAccommodationReview>
) : BasicApiResponse()
