/*
 * Pairs a Double amount with its full currency record, not just a code.
 */
package com.welriria.payments.payments.data.entities

data class DataPaymentMoney(
  val currency: DataPaymentCurrency,
  val amount: Double
)
