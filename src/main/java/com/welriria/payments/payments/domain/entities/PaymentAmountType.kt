/*
 * Names four amount kinds used to tag each PaymentAmount.
 */
package com.welriria.payments.payments.domain.entities

enum class PaymentAmountType {
    FULL, PARTIAL, ALL, OTHER
}
