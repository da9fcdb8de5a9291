/*
 * Builds a domain PaymentAmount by passing the amount's type and money through two nested mappers,
 * each held once per instance.
 */
package com.welriria.payments.payments.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.entities.DataPaymentAmount
import com.welriria.payments.payments.domain.entities.PaymentAmount

internal class DataPaymentAmountToPaymentAmountMapper: Mapper<DataPaymentAmount, PaymentAmount>() {

    /**
     * value.type is a String, which this mapper matches ignoring case, so an unrecognised type
     * becomes OTHER instead of throwing.
     */
    private val typeMapper = DataPaymentAmountTypeToPaymentAmountTypeMapper()
    private val moneyMapper = DataPaymentMoneyToPaymentMoneyMapper()

    override fun map(value: DataPaymentAmount): PaymentAmount {

        return PaymentAmount(
            typeMapper.map(value.type),
            moneyMapper.map(value.paymentMoney)

        )
    }
}
