/*
 * Converts a raw booking draft into the domain BookingDraft, keeping only ancillaries that have an
 * enabled configuration entry for their group code. For each kept ancillary, the configured level
 * replaces the level from the data before DataAncillaryToAncillaryMapper runs. The result is
 * therefore PerParticipant or PerBooking, never Unknown. Prices and participants are mapped
 * directly, and null participants or ancillaries become empty lists.
 */
package com.alsavex.myportal.modules.selfservices.domain.mappers

import com.alsavex.myportal.modules.selfservices.configurations.SelfServiceConfigurationsAdapter
import com.alsavex.myportal.modules.selfservices.data.entities.DataAncillaryLevel
import com.alsavex.myportal.modules.selfservices.data.entities.DataBookingDraft
import com.alsavex.myportal.modules.selfservices.domain.entities.BookingDraft
import com.welriria.core.classes.Mapper

class DataBookingDraftToFilteredBookingDraftMapper (
    val configAvailableAncillaries: List<SelfServiceConfigurationsAdapter.AvailableAncillary>
    ): Mapper<DataBookingDraft, BookingDraft>() {
    override fun map(value: DataBookingDraft): BookingDraft {
        // Mappers
        val priceMapper = DataPriceToPriceMapper()
        val participantMapper = DataParticipantToParticipantMapper()
        // Only availableAncillaries configured
        val availableAncillaries = value.availableAncillaries?.mapNotNull { dataAncillary ->
            val configAvailableAncillary: SelfServiceConfigurationsAdapter.AvailableAncillary? =  this.configAvailableAncillaries.firstOrNull { it.enabled && it.groupCode == dataAncillary.groupCode }
            // No enabled entry, or an entry without a level, drops this ancillary from the result
            // through mapNotNull.
            val level = configAvailableAncillary?.level ?: return@mapNotNull null

            // Null rules or selections in the draft are passed as empty lists, so no participant
            // is excluded and no option starts selected.
            val mapper = DataAncillaryToAncillaryMapper(
                value.ancillaryRules ?: emptyList(),
                value.selectedAncillaryOptions ?: emptyList(),

                configAvailableAncillary
            )
            // A copy carrying the configured level is mapped; e.g. data PER_BOOKING with config
            // PER_PARTICIPANT is mapped per participant.
            return@mapNotNull mapper.map(
                dataAncillary.copy(
                    level = when (level) {
                        SelfServiceConfigurationsAdapter.AvailableAncillaryLevel.PER_PARTICIPANT -> DataAncillaryLevel.PER_PARTICIPANT
                        SelfServiceConfigurationsAdapter.AvailableAncillaryLevel.PER_BOOKING -> DataAncillaryLevel.PER_BOOKING
                    }
                )
            )
        }
        // Return
        return BookingDraft(
            bookingDraftId = value.bookingDraftId,
            bookingNumber = value.bookingNumber,
            publicationCode = value.publicationCode,
            dueDatePayment = value.dueDatePayment,
            hasMandatoryPayment = value.hasMandatoryPayment,
            averagePrice = value.averagePrice?.let { priceMapper.map(it) },
            totalPrice = value.totalPrice?.let { priceMapper.map(it) },
            paidAmount = value.paidAmount?.let { priceMapper.map(it) },
            downPaymentAmount = value.downPaymentAmount?.let { priceMapper.map(it) },
            participants = value.participants?.let { participantMapper.map(it) } ?: emptyList(),
            ancillaries = availableAncillaries ?: emptyList(),
        )
    }

}
