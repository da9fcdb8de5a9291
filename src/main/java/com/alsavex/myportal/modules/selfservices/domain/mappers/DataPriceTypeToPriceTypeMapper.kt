/*
 * Translates the data-layer price type enum into the domain enum, mapping each constant to the
 * constant of the same name.
 */
package com.alsavex.myportal.modules.selfservices.domain.mappers

import com.alsavex.myportal.modules.selfservices.data.entities.DataPriceType
import com.alsavex.myportal.modules.selfservices.domain.entities.PriceType
import com.welriria.core.classes.Mapper

class DataPriceTypeToPriceTypeMapper : Mapper<DataPriceType, PriceType>() {
    /**
     * The when has no else branch, so a new DataPriceType constant stops this from compiling until
     * it is mapped.
     */
    override fun map(value: DataPriceType) = when (value) {
        DataPriceType.ABSOLUTE -> PriceType.ABSOLUTE
        DataPriceType.PERCENTAGE -> PriceType.PERCENTAGE
    }
}
