/*
 * Pairs an amount with its currency, holding the amount as a Double.
 */
package com.welriria.payments.payments.domain.entities

data class PaymentMoney(
   val currency: PaymentCurrency,
   val amount: Double,
)
