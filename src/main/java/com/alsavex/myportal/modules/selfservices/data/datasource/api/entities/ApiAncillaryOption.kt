/*
 * Holds one ancillary option as sent by the API: its code, name, pricing, assignable participants
 * and date range.
 */
package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Pricing can arrive as one price, as a list of prices tied to participant ids, or as a percentage
 * with a price type; every pricing field is nullable, so any of them may be absent.
 */
data class ApiAncillaryOption(
    @Expose @SerializedName("code") val optionId: String,
    @Expose @SerializedName("name") val name: String? = null,

    @Expose @SerializedName("price") val price: ApiPrice? = null,
    @Expose @SerializedName("prices") val prices: List<ApiAncillaryOptionPrice>? = null,

    @Expose @SerializedName("pricePercentage") val pricePercentage: Double? = null,
    @Expose @SerializedName("priceType") val priceType: ApiPriceType? = null,

    @Expose @SerializedName("assignableToParticipants") val assignableToParticipants: List<Long>? = null,

    @Expose @SerializedName("startDate") val startDate: Date? = null,
    @Expose @SerializedName("endDate") val endDate: Date? = null,
)
