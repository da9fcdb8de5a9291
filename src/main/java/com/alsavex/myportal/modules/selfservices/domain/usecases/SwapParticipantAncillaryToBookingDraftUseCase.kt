/*
 * Swaps one ancillary option for another on a booking draft, for a single participant, and returns
 * the updated draft. It follows the same flow as the booking-level swap: process builds a SWAP
 * request, sends it through the data provider, and maps a successful response with a mapper
 * configured for the publication. Unlike the booking-level swap, the participant ids on both sides
 * of the request come from the participantId argument, not from either option. Provider errors
 * pass back to the caller unchanged.
 */
package com.alsavex.myportal.modules.selfservices.domain.usecases

import com.alsavex.myportal.modules.selfservices.configurations.SelfServiceConfigurations
import com.alsavex.myportal.modules.selfservices.data.SelfServiceDataProvider
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequest
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequestOldAncillary
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequestOperationType
import com.alsavex.myportal.modules.selfservices.domain.entities.BookingDraft
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerParticipantOption
import com.alsavex.myportal.modules.selfservices.domain.mappers.DataBookingDraftToFilteredBookingDraftMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.utils.DateUtils

internal class SwapParticipantAncillaryToBookingDraftUseCase(private val bookingDraftId: String,
                                                             private val publicationCode: String,
                                                             private val newAncillaryOption: AncillaryPerParticipantOption,
                                                             private val oldAncillaryOption: AncillaryPerParticipantOption,
                                                             private val participantId: Long,
                                                             private val selfServiceDataProvider: SelfServiceDataProvider,
                                                             private val selfServiceConfigurations: SelfServiceConfigurations,
                                                             dispatchers: DispatcherProvider) : UseCase<BookingDraft>(dispatchers) {

    override val name: String = "SwapParticipantAncillaryToBookingDraftUseCase"

    override suspend fun process(): Result<BookingDraft> {
        // The available ancillaries are read from configuration for publicationCode before
        // anything is sent, so the mapper applies the same publication rules that the
        // booking-level swap uses.
        val mapper = DataBookingDraftToFilteredBookingDraftMapper(selfServiceConfigurations.getAncillariesAvailableAncillaries(publicationCode))
        // Both the new selection and oldAncillary use the same single participant, so the old
        // option is released only for the participant who receives the new one. Quantity is always
        // 1.
        val request = DataSetAncillaryRequest(
                date = DateUtils.today,
                operationType = DataSetAncillaryRequestOperationType.SWAP,
                optionId = newAncillaryOption.optionId,
                participantIds = listOf(participantId),
                startDate = newAncillaryOption.startDate,
                endDate = newAncillaryOption.endDate,
                quantity = 1,
                oldAncillary = DataSetAncillaryRequestOldAncillary(
                        optionId = oldAncillaryOption.optionId,
                        participantIds = listOf(participantId),
                        startDate = oldAncillaryOption.startDate,
                        endDate = oldAncillaryOption.endDate
                )
        )
        // Only the option ids and the start and end dates are taken from the two options. If the
        // provider reports an error, it is returned as it stands, with no mapping attempted.
        return when(val result = selfServiceDataProvider.setBookingDraftAncillary(bookingDraftId, request)) {
            is Result.Success -> {
                val item = result.data
                // The raw draft from the provider is mapped first, and then
                // toSuccessOrNotFoundResult turns the mapped value into the Result that the caller
                // receives.
                mapper.map(item).toSuccessOrNotFoundResult()
            }
            is Result.Error -> result
        }
    }
}
