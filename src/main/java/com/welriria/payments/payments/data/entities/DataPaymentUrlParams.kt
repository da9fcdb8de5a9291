/*
 * Pairs a payment provider with an optional URL, params string and Adyen parameters.
 */
package com.welriria.payments.payments.data.entities

data class DataPaymentUrlParams(
    val paymentProvider: DataPaymentProvider,
    val url: String?,
    val params: String?,
    val adyenParams: DataAdyenPaymentParams?
)
