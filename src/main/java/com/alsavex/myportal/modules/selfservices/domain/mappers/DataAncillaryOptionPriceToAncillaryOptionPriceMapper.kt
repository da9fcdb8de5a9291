/*
 * Converts one data-layer ancillary option price into a domain per-participant price. It maps the
 * nested price through DataPriceToPriceMapper and carries the participant ids over.
 */
package com.alsavex.myportal.modules.selfservices.domain.mappers

import com.alsavex.myportal.modules.selfservices.data.entities.DataAncillaryOptionPrice
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerParticipantOptionPrice
import com.welriria.core.classes.Mapper

class DataAncillaryOptionPriceToAncillaryOptionPriceMapper: Mapper<DataAncillaryOptionPrice, AncillaryPerParticipantOptionPrice>() {
    override fun map(value: DataAncillaryOptionPrice): AncillaryPerParticipantOptionPrice {
        // A null participantIds becomes an empty list, so the domain price never holds a null id
        // list.
        return AncillaryPerParticipantOptionPrice(
            price = DataPriceToPriceMapper().map(value.price),
            participantIds = value.participantIds ?: emptyList()
        )
    }
}
