/*
 * Gson model of one contact from a region's "contacts" array; every field is nullable, and
 * languages arrives as a single string rather than a list.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiTravelGuide(
        @SerializedName("name")
        @Expose
        val name: String? = null,

        @SerializedName("phone")
        @Expose
        val phone: String? = null,

        @SerializedName("email")
        @Expose
        val email: String? = null,

        @SerializedName("languages")
        @Expose
        val languages: String? = null
)
