/*
 * Request body sent to start a payment for a booking; each JSON key equals its property name, and
 * the provider payment object is sent as a pre-serialized string rather than nested JSON.
 */
package com.welriria.payments.payments.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiInitiatePaymentRequest (
    @Expose @SerializedName("bookingNumber") val bookingNumber: Long,
    @Expose @SerializedName("homeUrl") val homeUrl: String,
    @Expose @SerializedName("paymentMethodBrand") val paymentMethodBrand: String,
    @Expose @SerializedName("paymentOption") val paymentOption: String,
    @Expose @SerializedName("channel") val channel: String,
    @Expose @SerializedName("adyenPaymentObject") val adyenPaymentObject: String
)
