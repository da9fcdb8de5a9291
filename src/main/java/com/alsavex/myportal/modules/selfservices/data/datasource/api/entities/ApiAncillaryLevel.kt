/*
 * Gson maps the API's serviceLevel strings PerParticipant and PerBooking onto these two constants.
 */
package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

enum class ApiAncillaryLevel {
    @SerializedName("PerParticipant") @Expose
    PER_PARTICIPANT,

    @SerializedName("PerBooking") @Expose
    PER_BOOKING
}
