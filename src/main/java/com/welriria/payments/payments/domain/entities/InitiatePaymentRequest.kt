/*
 * Carries a booking number, home URL, method brand, Adyen object string and amount.
 */
package com.welriria.payments.payments.domain.entities

data class InitiatePaymentRequest(
    val bookingNumber: Long,
    val homeUrl: String,
    val paymentMethodBrand: String,
    val adyenPaymentObject: String,
    val paymentAmount: PaymentAmount
)
