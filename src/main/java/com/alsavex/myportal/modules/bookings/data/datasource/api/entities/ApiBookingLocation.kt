/*
 * Carries a booking's accommodation id and name from JSON; a missing name key leaves an empty
 * string rather than null.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiBookingLocation(
    @SerializedName("accommodationId")
    @Expose
    var accommodationId: Long? = null,
    @SerializedName("accommodationName")
    @Expose
    var accommodationName: String = ""
)
