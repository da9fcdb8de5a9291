/*
 * Names the three payment providers that PaymentUrlParams can refer to.
 */
package com.welriria.payments.payments.domain.entities

enum class PaymentProvider {
    OGONE,
    BUCKAROO,
    ADYEN
}
