/*
 * Builds a per-participant domain option from a raw ancillary option, using the group code, rules
 * and selections given at construction. Unlike the per-booking mapper, it derives no enabled flag.
 * Instead it keeps which participants already chose the option and which are still assignable
 * after rule exclusions. It also keeps a per-participant price list next to the single price.
 */
package com.alsavex.myportal.modules.selfservices.domain.mappers

import com.alsavex.myportal.modules.selfservices.data.entities.DataAncillaryOption
import com.alsavex.myportal.modules.selfservices.data.entities.DataAncillaryRule
import com.alsavex.myportal.modules.selfservices.data.entities.DataSelectedAncillaryOption
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerParticipantOption
import com.welriria.core.classes.Mapper

class DataAncillaryOptionToPerParticipantAncillaryOptionMapper (
    private val groupCode: String,
    private val ancillaryRules: List<DataAncillaryRule>,
    private val selectedAncillaryOptions: List<DataSelectedAncillaryOption>
    ): Mapper<DataAncillaryOption, AncillaryPerParticipantOption>() {
    override fun map(value: DataAncillaryOption): AncillaryPerParticipantOption {
        // Mappers
        val priceTypeMapper = DataPriceTypeToPriceTypeMapper()
        val priceMapper = DataPriceToPriceMapper()
        // Used on the option's per-participant price entries below; a null prices list gives an
        // empty pricePerParticipants.
        val optionPriceMapper = DataAncillaryOptionPriceToAncillaryOptionPriceMapper()
        // PerParticipant info
        val selectedAncillaryOption = selectedAncillaryOptions.firstOrNull { it.groupCode == groupCode && it.optionId == value.optionId }
        val assignedParticipantIds = selectedAncillaryOption?.participantIds ?: emptyList()
        // Assignable
        val rule = this.ancillaryRules.firstOrNull { it.optionId == value.optionId }
        // Same exclusion as the per-booking mapper: the first rule for this option id removes its
        // not-assignable ids, e.g. [1,2,3] minus [3] gives [1,2]. A null assignable list becomes
        // an empty participantIds below.
        val assignableToParticipantIds = value.assignableToParticipants?.minus(rule?.participantIdsNotAssignable ?: emptyList())
        // Return
        return AncillaryPerParticipantOption(
            optionId = value.optionId,
            name = value.name,
            pricePercentage = value.pricePercentage,
            priceType = value.priceType?.let { priceTypeMapper.map(it) },
            startDate = value.startDate,
            endDate = value.endDate,

            selectedParticipants = assignedParticipantIds,
            participantIds = assignableToParticipantIds ?: emptyList(),

            price = value.price?.let { priceMapper.map(it) },
            pricePerParticipants = value.prices?.let { optionPriceMapper.map(it) } ?: emptyList()
        )
    }

}
