/*
 * Copies an API price into its data form field by field: amount, symbol and code pass through
 * unchanged, with no conversion or rounding.
 */
package com.alsavex.myportal.modules.selfservices.data.mappers

import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiPrice
import com.alsavex.myportal.modules.selfservices.data.entities.DataPrice
import com.welriria.core.classes.Mapper

class ApiPriceToDataPriceMapper:
        Mapper<ApiPrice, DataPrice>() {

    override fun map(value: ApiPrice): DataPrice {
        return DataPrice(
            amount = value.amount,
            symbol = value.symbol,
            code = value.code
        )
    }
}
