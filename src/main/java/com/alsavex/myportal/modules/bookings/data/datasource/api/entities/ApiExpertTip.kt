/*
 * Holds one expert tip from the bookings API as Gson maps it; every field is optional.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin adds a no-arg constructor; the JSON key order fills
 * orderId.
 */
data class ApiExpertTip(
        @Expose
        @SerializedName("order")
        val orderId: Long? = null,
        @Expose
        @SerializedName("description")
        val description: String? = null,
        @Expose
        @SerializedName("image")
        val image: String? = null,
        @Expose
        @SerializedName("authorPicture")
        val authorPicture: String? = null,
        @Expose
        @SerializedName("authorName")
        val authorName: String? = null
)
