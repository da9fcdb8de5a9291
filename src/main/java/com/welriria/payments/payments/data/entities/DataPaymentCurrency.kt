/*
 * Plain value holder pairing a numeric id with currency code and symbol.
 */
package com.welriria.payments.payments.data.entities

data class DataPaymentCurrency (
  val id: Int,
  val code: String,
  val symbol: String
)
