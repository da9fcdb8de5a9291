/*
 * Converts an API ancillary option into its data form. Ids, name, percentage, assignability and
 * dates are copied as they are. The single price, the price entries with their participant ids and
 * the price type each go through their own mapper. Each of these nested values goes through ?.let,
 * so a missing price, price list or price type stays null and never reaches a mapper.
 */
package com.alsavex.myportal.modules.selfservices.data.mappers

import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiAncillaryOption
import com.alsavex.myportal.modules.selfservices.data.entities.DataAncillaryOption
import com.welriria.core.classes.Mapper

class ApiAncillaryOptionToDataAncillaryOptionMapper:
        Mapper<ApiAncillaryOption, DataAncillaryOption>() {

    override fun map(value: ApiAncillaryOption): DataAncillaryOption {
        val priceMapper = ApiPriceToDataPriceMapper()
        val optionPriceMapper = ApiAncillaryOptionPriceToDataAncillaryOptionPriceMapper()
        val priceTypeMapper = ApiPriceTypeToDataPriceTypeMapper()
        return DataAncillaryOption(
            optionId = value.optionId,
            name = value.name,
            price = value.price?.let { priceMapper.map(it) },
            prices = value.prices?.let { optionPriceMapper.map(it) },
            pricePercentage = value.pricePercentage,
            priceType = value.priceType?.let { priceTypeMapper.map(it) },
            assignableToParticipants = value.assignableToParticipants,
            startDate = value.startDate,
            endDate = value.endDate
        )
    }
}
