package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Phone entity of a booking participant as received from the API.
 *
 * @property type phone type
 * @property number phone number
 */
data class ApiBookingParticipantPhone(
    @Expose
    @SerializedName("type")
    val type: String? = null,
    @Expose
    @SerializedName("number")
    val number: String? = null
)
