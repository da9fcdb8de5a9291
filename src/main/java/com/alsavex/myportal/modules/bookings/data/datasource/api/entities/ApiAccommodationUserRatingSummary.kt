/*
 * Wraps the JSON "categories" array as a list of rating categories, null when the key is absent.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiAccommodationUserRatingSummary(
    @Expose
    @SerializedName("categories")
    val userRatingCategory: List<ApiAccommodationUserRatingCategory>? = null
)
