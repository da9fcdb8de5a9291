/*
 * Copies an API payment amount into its data form, keeping the type and passing the nested money
 * to a money mapper.
 */
package com.welriria.payments.payments.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.datasource.api.entities.ApiPaymentAmount
import com.welriria.payments.payments.data.entities.DataPaymentAmount

class ApiPaymentAmountToDataPaymentAmountMapper:
    Mapper<ApiPaymentAmount, DataPaymentAmount>() {

    /**
     * Each instance builds one money mapper and reuses it on every map call.
     */
    private val moneyMapper = ApiPaymentMoneyToDataPaymentMoneyMapper()

    override fun map(value: ApiPaymentAmount): DataPaymentAmount {
        return DataPaymentAmount(
            type = value.type,
            paymentMoney = moneyMapper.map(value.paymentMoney)
        )
    }
}
