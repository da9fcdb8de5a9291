/*
 * Builds a data-layer option price from an API one, converting the price and passing the
 * participant ids through unchanged.
 */
package com.alsavex.myportal.modules.selfservices.data.mappers

import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiAncillaryOptionPrice
import com.alsavex.myportal.modules.selfservices.data.entities.DataAncillaryOptionPrice
import com.welriria.core.classes.Mapper

class ApiAncillaryOptionPriceToDataAncillaryOptionPriceMapper:
        Mapper<ApiAncillaryOptionPrice, DataAncillaryOptionPrice>() {

    override fun map(value: ApiAncillaryOptionPrice): DataAncillaryOptionPrice {
        // A new price mapper is made on every call, and value.price is passed straight in, with no
        // ?.let guard like the option mapper uses.
        val priceMapper = ApiPriceToDataPriceMapper()
        return DataAncillaryOptionPrice(
            price = priceMapper.map(value.price),
            participantIds = value.participantIds
        )
    }
}
