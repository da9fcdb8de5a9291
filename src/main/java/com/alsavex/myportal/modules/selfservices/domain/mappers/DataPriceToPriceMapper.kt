/*
 * Turns a data-layer price into a domain Price, carrying amount, symbol and code across as they
 * are, with no rounding or currency conversion.
 */
package com.alsavex.myportal.modules.selfservices.domain.mappers

import com.alsavex.myportal.modules.selfservices.data.entities.DataPrice
import com.alsavex.myportal.modules.selfservices.domain.entities.Price
import com.welriria.core.classes.Mapper

class DataPriceToPriceMapper : Mapper<DataPrice, Price>() {
    override fun map(value: DataPrice) = Price(
        amount = value.amount,
        symbol = value.symbol,
        code = value.code
    )
}
