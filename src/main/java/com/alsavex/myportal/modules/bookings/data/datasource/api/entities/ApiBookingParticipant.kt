package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Represents a participant of a booking as received from the API.
 *
 * @property participantId unique identifier of the participant
 * @property participantType the type of participant
 * @property title person's title
 * @property firstName firstname of the participant
 * @property lastName lastname of the participant
 * @property ageCategory the age category of the participant
 * @property birthDate the participant's birth date
 * @property email the participant's email address
 * @property phones a list of phones for the participant
 * @property price the price of the participant
 * @property address the participant contact address
 */
data class ApiBookingParticipant(
    @Expose
    @SerializedName("id")
    val participantId: Long? = null,
    @Expose
    @SerializedName("type")
    val participantType: String? = null,
    @Expose
    @SerializedName("title")
    val title: String? = null,
    @Expose
    @SerializedName("firstName")
    val firstName: String? = null,
    @Expose
    @SerializedName("lastName")
    val lastName: String? = null,
    @Expose
    @SerializedName("ageCategory")
    val ageCategory: String? = null,
    @Expose
    @SerializedName("birthDate")
    val birthDate: Date? = null,
    @Expose
    @SerializedName("email")
    val email: String? = null,
    @Expose
    @SerializedName("phones")
    val phones: List<ApiBookingParticipantPhone>? = null,
    @Expose
    @SerializedName("price")
    val price: ApiPrice? = null,
    @Expose
    @SerializedName("address")
    val address: ApiParticipantAddress? = null,
) {
}
