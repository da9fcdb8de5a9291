/*
 * Holds the chosen provider with an optional URL, parameter string and Adyen parameters.
 */
package com.welriria.payments.payments.domain.entities

data class PaymentUrlParams(
    val paymentProvider: PaymentProvider,
    val url: String?,
    val params: String?,
    val adyenParams: AdyenPaymentParams?
)
