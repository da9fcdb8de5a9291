package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Preferences of the booking as received from the API.
 *
 * @property preferenceId the unique identifier of the preference
 * @property code preference's code
 * @property description preference's description
 */
 data class ApiBookingPreference(
    @Expose
    @SerializedName("id")
    val preferenceId: Long? = null,
    @Expose
    @SerializedName("code")
    val code: String? = null,
    @Expose
    @SerializedName("description")
    val description: String? = null
) {
}
