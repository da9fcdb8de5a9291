/*
 * Swaps one booking-level ancillary option on a booking draft for another, then returns the
 * updated draft. The constructor fixes the draft id, the publication code and both options, so
 * each instance describes exactly one swap. process builds a SWAP request from the two options and
 * sends it through the data provider. A successful response is passed through a mapper configured
 * for the publication, and a provider error is returned unchanged.
 */
package com.alsavex.myportal.modules.selfservices.domain.usecases

import com.alsavex.myportal.modules.selfservices.configurations.SelfServiceConfigurations
import com.alsavex.myportal.modules.selfservices.data.SelfServiceDataProvider
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequest
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequestOldAncillary
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequestOperationType
import com.alsavex.myportal.modules.selfservices.domain.entities.BookingDraft
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerBookingOption
import com.alsavex.myportal.modules.selfservices.domain.mappers.DataBookingDraftToFilteredBookingDraftMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.utils.DateUtils

internal class SwapBookingAncillaryToBookingDraftUseCase(private val bookingDraftId: String,
                                                         private val publicationCode: String,
                                                         private val newAncillaryOption: AncillaryPerBookingOption,
                                                         private val oldAncillaryOption: AncillaryPerBookingOption,
                                                         private val selfServiceDataProvider: SelfServiceDataProvider,
                                                         private val selfServiceConfigurations: SelfServiceConfigurations,
                                                         dispatchers: DispatcherProvider) : UseCase<BookingDraft>(dispatchers) {

    override val name: String = "SwapBookingAncillaryToBookingDraftUseCase"

    override suspend fun process(): Result<BookingDraft> {
        // The mapper is built before the network call, from the ancillaries configured as
        // available for publicationCode, so the returned draft is mapped against that
        // publication's configuration and not only the raw response.
        val mapper = DataBookingDraftToFilteredBookingDraftMapper(selfServiceConfigurations.getAncillariesAvailableAncillaries(publicationCode))
        // The new option goes in the top-level fields and the option being replaced goes in
        // oldAncillary. Quantity is always 1, so one swap moves exactly one unit.
        val request = DataSetAncillaryRequest(
                date = DateUtils.today,
                operationType = DataSetAncillaryRequestOperationType.SWAP,
                optionId = newAncillaryOption.optionId,
                participantIds = newAncillaryOption.participantIds,
                startDate = newAncillaryOption.startDate,
                endDate = newAncillaryOption.endDate,
                quantity = 1,
                oldAncillary = DataSetAncillaryRequestOldAncillary(
                        optionId = oldAncillaryOption.optionId,
                        participantIds = oldAncillaryOption.participantIds,
                        startDate = oldAncillaryOption.startDate,
                        endDate = oldAncillaryOption.endDate
                )
        )
        // Participant ids and dates on both sides come straight from each option, so the released
        // option's participants need not match the new option's. An Error from the provider is
        // returned as-is, and its exception reaches the caller unchanged.
        return when(val result = selfServiceDataProvider.setBookingDraftAncillary(bookingDraftId, request)) {
            is Result.Success -> {
                val item = result.data
                // Callers receive the mapped draft, not the provider's raw data, and
                // toSuccessOrNotFoundResult decides the final Result from what map returns.
                mapper.map(item).toSuccessOrNotFoundResult()
            }
            is Result.Error -> result
        }
    }
}
