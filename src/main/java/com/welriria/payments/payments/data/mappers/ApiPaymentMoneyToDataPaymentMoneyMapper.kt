/*
 * Middle step of the amount chain: it keeps the amount value unchanged and turns the nested API
 * currency into its data form through a currency mapper that lives as long as the instance.
 */
package com.welriria.payments.payments.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.datasource.api.entities.ApiPaymentMoney
import com.welriria.payments.payments.data.entities.DataPaymentMoney

class ApiPaymentMoneyToDataPaymentMoneyMapper:
    Mapper<ApiPaymentMoney, DataPaymentMoney>(){

    private val currencyMapper = ApiPaymentCurrencyToDataPaymentCurrencyMapper()

    override fun map(value: ApiPaymentMoney): DataPaymentMoney {
        return DataPaymentMoney(
            currency = currencyMapper.map(value.currency),
            amount = value.amount
        )
    }

}
