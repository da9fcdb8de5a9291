/*
 * Bundles a booking number, eight non-null URL strings, three Double amounts (full, down payment,
 * already paid), and the chosen payment method brand and option.
 */
package com.welriria.payments.payments.data.entities

data class DataPaymentUrlParamsRequest(
    val bookingNumber: Long,
    val homeUrl: String,
    val exceptionUrl: String,
    val declineUrl: String,
    val catalogUrl: String,
    val cancelUrl: String,
    val acceptUrl: String,
    val logoUrl: String,
    val templateUrl: String,
    val fullPaymentAmount: Double,
    val downPaymentAmount: Double,
    val alreadyPaid: Double,
    val paymentMethodBrand: String,
    val paymentOption: String
)
