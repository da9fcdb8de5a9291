/*
 * Each constant carries a lowercase string id, readable through its id property.
 */
package com.welriria.payments.payments.data.entities

enum class DataPaymentMethodType(
  val id: String
) {
  BANK_TRANSFER("banktransfer"),
  VOUCHER("voucher"),
  SCHEME("scheme"),
  IDEAL("ideal")
}
