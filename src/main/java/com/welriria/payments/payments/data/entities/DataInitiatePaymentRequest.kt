/*
 * Inputs for starting a booking payment, with the Adyen payment object as text.
 */
package com.welriria.payments.payments.data.entities

data class DataInitiatePaymentRequest(
    val bookingNumber: Long,
    val homeUrl: String,
    val paymentMethodBrand: String,
    val paymentOption: String,
    val adyenPaymentObject: String,
)
