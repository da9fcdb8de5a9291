/*
 * Holds one booking's details as Gson reads them from JSON. Each @SerializedName key fills a
 * nullable property, and nested lists and objects are built from the other Api entity classes.
 * Because every parameter has a default, a key absent from the JSON stays null.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * The JSON keys priceOverview and paymentInfo land in bookingPriceOverview and bookingPaymentInfo,
 * so code reading this class uses the longer names.
 */
data class ApiBookingDetails(
    @SerializedName("bookingNumber")
    @Expose
    var bookingNumber: Long? = null,
    @SerializedName("publicationCode")
    @Expose
    var publicationCode: String? = null,
    @SerializedName("departureDate")
    @Expose
    var departureDate: Date? = null,
    @SerializedName("returnDate")
    @Expose
    var returnDate: Date? = null,
    @SerializedName("participants")
    @Expose
    var participants: List<ApiBookingParticipant>? = null,
    @SerializedName("preferences")
    @Expose
    var preferences: List<ApiBookingPreference>? = null,
    @SerializedName("priceOverview")
    @Expose
    var bookingPriceOverview: ApiBookingPriceOverview? = null,
    @SerializedName("services")
    @Expose
    var services: List<ApiBookingService>? = null,
    @SerializedName("paymentInfo")
    @Expose
    var bookingPaymentInfo: ApiBookingPaymentInfo? = null,
    @SerializedName("selfServiceLink")
    @Expose
    var selfServiceLink: String? = null,
    @SerializedName("skiMaterials")
    @Expose
    var skiMaterials: List<ApiBookingSkiMaterial>? = null
)
