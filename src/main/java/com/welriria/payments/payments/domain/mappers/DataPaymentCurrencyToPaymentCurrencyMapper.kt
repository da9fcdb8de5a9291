/*
 * Copies a currency's id, code and symbol into the domain PaymentCurrency in constructor order,
 * unchanged.
 */
package com.welriria.payments.payments.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.entities.DataPaymentCurrency
import com.welriria.payments.payments.domain.entities.PaymentCurrency

internal class DataPaymentCurrencyToPaymentCurrencyMapper: Mapper<DataPaymentCurrency, PaymentCurrency>() {

    override fun map(value: DataPaymentCurrency): PaymentCurrency {
        return PaymentCurrency(
            value.id,
            value.code,
            value.symbol
        )
    }
}
