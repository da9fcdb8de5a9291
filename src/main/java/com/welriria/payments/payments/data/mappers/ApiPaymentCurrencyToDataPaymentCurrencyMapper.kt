/*
 * Copies an API currency's id, code and symbol one-to-one into the data-layer currency; this is
 * the innermost step of the amount, money and currency chain.
 */
package com.welriria.payments.payments.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.datasource.api.entities.ApiPaymentCurrency
import com.welriria.payments.payments.data.entities.DataPaymentCurrency

class ApiPaymentCurrencyToDataPaymentCurrencyMapper:
    Mapper<ApiPaymentCurrency, DataPaymentCurrency>(){

    override fun map(value: ApiPaymentCurrency): DataPaymentCurrency {
        return DataPaymentCurrency(
            id = value.id,
            code = value.code,
            symbol = value.symbol
        )
    }

}
