/*
 * Holds one ancillary option booked for a whole booking, with its selection state, dates,
 * participants and pricing, and computes its total price or percentage.
 */
package com.alsavex.myportal.modules.selfservices.domain.entities

import java.util.Date

data class AncillaryPerBookingOption(
    val optionId: OptionId,
    val selected: Boolean,
    val enabled: Boolean,
    val name: String?,
    private val price: Price?,
    private val pricePercentage: Double?,
    private val priceType: PriceType?,
    val startDate: Date?,
    val endDate: Date?,
    val participantIds: List<ParticipantId>
) {
    /**
     * Returns a Price when the type is absolute, the raw percentage Double when it is percentage,
     * and null when the type is unset. Callers must therefore check the runtime type.
     */
    fun getTotalPriceOrPercentage(): Any? {
        return when (priceType) {
            // For example, an amount of 20 with 3 participants gives a copy with amount 60, and no
            // participants gives 0.
            PriceType.ABSOLUTE -> price?.let { it.copy(amount = it.amount * participantIds.size) }
            PriceType.PERCENTAGE -> pricePercentage
            else -> null
        }
    }
}
