/*
 * Builds a per-booking domain option from a raw ancillary option, using the group code, rules and
 * selected options given at construction. The option is marked selected when a selection with the
 * same group code and option id exists. It is enabled only when at least one participant is left
 * assignable after rule exclusions. Price and price type go through their own mappers, and a null
 * price or price type stays null.
 */
package com.alsavex.myportal.modules.selfservices.domain.mappers

import com.alsavex.myportal.modules.selfservices.data.entities.DataAncillaryOption
import com.alsavex.myportal.modules.selfservices.data.entities.DataAncillaryRule
import com.alsavex.myportal.modules.selfservices.data.entities.DataSelectedAncillaryOption
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerBookingOption
import com.welriria.core.classes.Mapper

/**
 * Selections are matched on both this group code and the option id, so the same option id selected
 * in another group does not count as selected here.
 */
class DataAncillaryOptionToPerBookingAncillaryOptionMapper (
    private val groupCode: String,
    private val ancillaryRules: List<DataAncillaryRule>,
    private val selectedAncillaryOptions: List<DataSelectedAncillaryOption>
    ): Mapper<DataAncillaryOption, AncillaryPerBookingOption>() {
    override fun map(value: DataAncillaryOption): AncillaryPerBookingOption {
        // Mappers
        val priceMapper = DataPriceToPriceMapper()
        val priceTypeMapper = DataPriceTypeToPriceTypeMapper()
        // Selected
        val selected = selectedAncillaryOptions.any { it.groupCode == groupCode && it.optionId == value.optionId }
        // Assignable
        val rule = this.ancillaryRules.firstOrNull { it.optionId == value.optionId }
        // Subtracts the first matching rule's excluded ids from the assignable participants; e.g.
        // assignable [1,2,3] minus not-assignable [2] gives [1,3]. A null assignable list stays
        // null, and when no rule matches nothing is removed.
        val assignableToParticipantIds = value.assignableToParticipants?.minus(rule?.participantIdsNotAssignable ?: emptyList())
        // Null and empty both give false, so an option with no remaining participants is disabled;
        // e.g. [2] minus [2] leaves [] and enabled becomes false, and participantIds below is then
        // empty.
        val assignable = assignableToParticipantIds?.isNotEmpty() == true
        // Return
        return AncillaryPerBookingOption(
            selected = selected,
            enabled = assignable,

            optionId = value.optionId,
            name = value.name,
            price = value.price?.let { priceMapper.map(it) },
            pricePercentage = value.pricePercentage,
            priceType = value.priceType?.let { priceTypeMapper.map(it) },

            startDate = value.startDate,
            endDate = value.endDate,

            participantIds = assignableToParticipantIds ?: emptyList()
        )
    }

}
