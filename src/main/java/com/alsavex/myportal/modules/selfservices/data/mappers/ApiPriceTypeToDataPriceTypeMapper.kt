/*
 * Converts each API-layer price type into the data-layer price type of the same name.
 */
package com.alsavex.myportal.modules.selfservices.data.mappers

import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiPriceType
import com.alsavex.myportal.modules.selfservices.data.entities.DataPriceType
import com.welriria.core.classes.Mapper

class ApiPriceTypeToDataPriceTypeMapper : Mapper<ApiPriceType, DataPriceType>() {

    override fun map(value: ApiPriceType): DataPriceType {
        // The when has no else branch, so adding an ApiPriceType constant stops compilation until
        // it gets a mapping here.
        return when (value) {
            ApiPriceType.ABSOLUTE -> DataPriceType.ABSOLUTE
            ApiPriceType.PERCENTAGE -> DataPriceType.PERCENTAGE
        }
    }
}
