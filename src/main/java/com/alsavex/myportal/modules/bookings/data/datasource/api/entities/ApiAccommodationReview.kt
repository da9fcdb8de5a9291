/*
 * Holds one guest review of an accommodation as read by Gson, with the reviewer's name, comment
 * text, overall rating and per-category ratings.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * JSON key "departureDate" fills commentDate and "id" fills reviewId; every field may be null.
 */
data class ApiAccommodationReview(

    @SerializedName("id")
    @Expose
    val reviewId: Long? = null,


    @SerializedName("userFullName")
    @Expose
    val userFullName: String? =null,

    @SerializedName("userComment")
    @Expose
    val userComment: String? =null,

    @SerializedName("departureDate")
    @Expose
    val commentDate: Date? =null,

    @SerializedName("rating")
    @Expose
    val rating: Double? =null,

    @SerializedName("categories")
    @Expose
    val ratingCategories: List<ApiAccommodationUserRatingCategory>? =null
)
