/*
 * Maps one booking read by Gson from JSON: a number and publication code, three dates, a name, a
 * holiday status, an image link and a list of locations.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor for Gson; a key missing
 * from the JSON leaves its field null, or leaves locations as an empty list.
 */
data class ApiBooking(
    @Expose
    @SerializedName("bookingNumber")
    val bookingNumber: Long? = null,

    @Expose
    @SerializedName("publicationCode")
    val publicationCode: String? = null,

    @Expose
    @SerializedName("bookingDate")
    val bookingDate: Date? = null,

    @Expose
    @SerializedName("departureDate")
    val departureDate: Date? = null,

    @Expose
    @SerializedName("returnDate")
    val returnDate: Date? = null,

    @Expose
    @SerializedName("bookingName")
    val bookingName: String? = null,

    @Expose
    @SerializedName("holidayStatus")
    val holidayStatus: String? = null,

    @Expose
    @SerializedName("bookingImageUrl")
    val bookingImageUrl: String? = null,

    @Expose
    @SerializedName("bookingLocations")
    val locations: List<ApiBookingLocation> = emptyList()
)
