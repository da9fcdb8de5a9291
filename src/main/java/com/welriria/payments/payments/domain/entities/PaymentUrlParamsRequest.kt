/*
 * Immutable bundle of everything one payment URL request carries: a publication code, a booking
 * number, eight URL strings, a payment method brand and a PaymentAmount.
 */
package com.welriria.payments.payments.domain.entities

internal data class PaymentUrlParamsRequest (

    val publicationCode: String,
    val bookingNumber: Long,
    val homeUrl: String,
    val exceptionUrl: String,
    val declineUrl: String,
    val catalogUrl: String,
    val cancelUrl: String,
    val acceptUrl: String,
    val logoUrl: String,
    val templateUrl: String,
    val paymentMethodBrand: String,
    val paymentAmount: PaymentAmount
)
