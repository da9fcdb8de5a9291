/*
 * Maps a money value into the domain PaymentMoney, converting its currency through a nested
 * mapper.
 */
package com.welriria.payments.payments.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.entities.DataPaymentMoney
import com.welriria.payments.payments.domain.entities.PaymentMoney

internal class DataPaymentMoneyToPaymentMoneyMapper: Mapper<DataPaymentMoney, PaymentMoney>() {

    private val currencyMapper = DataPaymentCurrencyToPaymentCurrencyMapper()

    override fun map(value: DataPaymentMoney): PaymentMoney {
        // amount is copied as is, with no rounding, scaling or currency conversion.
        return PaymentMoney(
            currencyMapper.map(value.currency),
            value.amount
        )
    }
}
