/*
 * Holds one user rating category, its name and numeric score, as read by Gson from JSON.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null, so a missing key leaves that value null.
 */
data class ApiAccommodationUserRatingCategory(
    @Expose
    @SerializedName("name")
    val categoryName: String? = null,

    @Expose
    @SerializedName("rating")
    val rating: Double? = null
)
