package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A point on the map (an accommodation, a transfer's pickup place); either coordinate may be null.
 */
data class ApiGeolocation(
        @Expose
        @SerializedName("latitude")
        val latitude: Double? = null,
        @Expose
        @SerializedName("longitude")
        val longitude: Double? = null
)
