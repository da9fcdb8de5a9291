/*
 * Groups facility names under one facility type, as read by Gson.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Either field stays null when its key is missing.
 */
data class ApiFacility(
        @Expose
        @SerializedName("facilityType")
        val facilityType: String? = null,
        @Expose
        @SerializedName("facilities")
        val facilities: List<String>? = null
)
