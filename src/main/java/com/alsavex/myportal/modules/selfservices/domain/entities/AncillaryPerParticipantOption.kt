/*
 * Describes an ancillary offered per participant. participantIds lists who may take it, and
 * selectedParticipants lists who has chosen it. The selection and availability queries are
 * membership or emptiness checks on these two lists. Pricing follows priceType: an absolute price
 * prefers a matching per-participant group price over the shared price.
 */
package com.alsavex.myportal.modules.selfservices.domain.entities

import java.util.Date

data class AncillaryPerParticipantOption(
    val optionId: OptionId,
    val name: String?,
    private val pricePercentage: Double?,
    private val priceType: PriceType?,
    val startDate: Date?,
    val endDate: Date?,
    val selectedParticipants: List<ParticipantId>,
    private val participantIds: List<ParticipantId>,
    private val price: Price?,
    private val pricePerParticipants: List<AncillaryPerParticipantOptionPrice>,
) {
    fun selected(participantId: ParticipantId): Boolean {
        return participantId in selectedParticipants
    }

    fun selected(): Boolean {
        return selectedParticipants.isNotEmpty()
    }

    fun numOfParticipants(): Int {
        return selectedParticipants.size
    }

    fun enabled(participantId: ParticipantId): Boolean {
        return participantId in participantIds
    }

    fun enabled(): Boolean {
        return participantIds.isNotEmpty()
    }

    /**
     * The result is a Price, a Double or null, as in the per-booking option, but it is not
     * multiplied by any participant count.
     */
    fun getParticipantPriceOrPercentage(participantId: ParticipantId): Any? {
        return when (priceType) {
            PriceType.ABSOLUTE -> price(participantId)
            PriceType.PERCENTAGE -> pricePercentage
            else -> null
        }
    }

    private fun price(participantId: ParticipantId): Price? {
        // if there is a dedicated price set and if it contains the participant, return the corresponding price
        val perParticipantPrice = pricePerParticipants.firstOrNull {
            it.participantIds.contains(participantId)
        }?.price
        if (perParticipantPrice != null) {
            return perParticipantPrice
        }

        // When no group lists the participant, the shared price is used, and it may itself be
        // null.
        return price
    }

    /**
     * This is the same membership test as enabled(participantId).
     */
    fun availableForParticipant(participantId: ParticipantId): Boolean {
        return participantId in participantIds
    }
}
