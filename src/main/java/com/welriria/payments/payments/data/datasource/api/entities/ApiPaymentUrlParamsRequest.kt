/*
 * Gson request body that asks for payment URL parameters for one booking. It carries the return
 * URLs for the accept, decline, cancel and exception outcomes, the home, catalog, logo and
 * template URLs, the amounts, and the chosen brand, option and channel.
 */
package com.welriria.payments.payments.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is non-null, so each URL and string must be supplied; the amounts are plain Doubles
 * with no range check here.
 */
data class ApiPaymentUrlParamsRequest(
        @Expose @SerializedName("bookingNumber") val bookingNumber: Long,
        @Expose @SerializedName("homeUrl") val homeUrl: String,
        @Expose @SerializedName("exceptionUrl") val exceptionUrl: String,
        @Expose @SerializedName("declineUrl") val declineUrl: String,
        @Expose @SerializedName("catalogUrl") val catalogUrl: String,
        @Expose @SerializedName("cancelUrl") val cancelUrl: String,
        @Expose @SerializedName("acceptUrl") val acceptUrl: String,
        @Expose @SerializedName("logoUrl") val logoUrl: String,
        @Expose @SerializedName("templateUrl") val templateUrl: String,
        @Expose @SerializedName("fullPaymentAmount") val fullPaymentAmount: Double,
        @Expose @SerializedName("downPaymentAmount") val downPaymentAmount: Double,
        @Expose @SerializedName("alreadyPaid") val alreadyPaid: Double,
        @Expose @SerializedName("paymentMethodBrand") val paymentMethodBrand: String,
        @Expose @SerializedName("paymentOption") val paymentOption: String,
        @Expose @SerializedName("channel") val channel: String
)
