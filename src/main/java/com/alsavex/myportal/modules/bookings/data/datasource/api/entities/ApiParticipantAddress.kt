/*
 * Postal address of a booking participant, mapped from JSON by Gson.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The var properties default to null, so an empty address can be filled field by field.
 */
data class ApiParticipantAddress(
        @Expose
        @SerializedName("city")
        var city: String? = null,
        @Expose
        @SerializedName("postalCode")
        var postalCode: String? = null,
        @Expose
        @SerializedName("street")
        var street: String? = null,
        @Expose
        @SerializedName("houseNumber")
        var houseNumber: String? = null
)
