/*
 * Pairs an amount type with the money that amount refers to.
 */
package com.welriria.payments.payments.domain.entities

data class PaymentAmount(
    val type: PaymentAmountType,
    val paymentMoney: PaymentMoney
)
