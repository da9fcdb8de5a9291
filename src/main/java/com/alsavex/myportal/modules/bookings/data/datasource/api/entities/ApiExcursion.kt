/*
 * Gson-mapped excursion from the bookings API, each property read from the JSON key named in its
 * annotation.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * id, name and excursionUrl are non-null, so responses must carry them; imageUrl and description
 * may be null.
 */
data class ApiExcursion(
        @Expose
        @SerializedName("id")
        val id: String,
        @Expose
        @SerializedName("name")
        val name: String,
        @Expose
        @SerializedName("imageUrl")
        val imageUrl: String?,
        @Expose
        @SerializedName("excursionUrl")
        val excursionUrl: String,
        @Expose
        @SerializedName("description")
        val description: String?
)
