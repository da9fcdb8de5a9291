package com.welriria.payments.payments.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.domain.entities.PaymentAmountType

/**
 * Matching ignores case, so "FULL" or "full" both give FULL. Any unrecognised text becomes OTHER
 * instead of failing.
 */
internal class DataPaymentAmountTypeToPaymentAmountTypeMapper: Mapper<String, PaymentAmountType>() {
    override fun map(value: String): PaymentAmountType {
        return when {
            value.equals("Full", true) -> PaymentAmountType.FULL
            value.equals("Partial", true) -> PaymentAmountType.PARTIAL
            value.equals("All", true) -> PaymentAmountType.ALL
            else -> PaymentAmountType.OTHER
        }
    }

    /**
     * The reverse is lossy: OTHER gives null, so an unknown original string cannot be restored.
     */
    fun reverseMap(value: PaymentAmountType): String? = when(value) {
        PaymentAmountType.FULL -> "Full"
        PaymentAmountType.PARTIAL -> "Partial"
        PaymentAmountType.ALL -> "All"
        PaymentAmountType.OTHER -> null
    }
}
