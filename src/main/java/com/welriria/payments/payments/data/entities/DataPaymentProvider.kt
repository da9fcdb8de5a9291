/*
 * Fixed set of three payment providers, with no attached data.
 */
package com.welriria.payments.payments.data.entities

enum class DataPaymentProvider {
  OGONE,
  BUCKAROO,
  ADYEN
}
