/*
 * Adds a per-booking ancillary option to a booking draft and returns the updated draft. process
 * builds an ADD request from the option and sends it through the data provider for the given draft
 * id. On success it maps the returned draft with a mapper built from the ancillaries the
 * configuration lists for the publication code. A provider error goes back to the caller
 * unchanged.
 */
package com.alsavex.myportal.modules.selfservices.domain.usecases

import com.alsavex.myportal.modules.selfservices.configurations.SelfServiceConfigurations
import com.alsavex.myportal.modules.selfservices.data.SelfServiceDataProvider
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequest
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequestOperationType
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerBookingOption
import com.alsavex.myportal.modules.selfservices.domain.entities.BookingDraft
import com.alsavex.myportal.modules.selfservices.domain.mappers.DataBookingDraftToFilteredBookingDraftMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.utils.DateUtils

class AddBookingAncillaryToBookingDraftUseCase(
    private val bookingDraftId: String,
    private val publicationCode: String,
    private val ancillaryOption: AncillaryPerBookingOption,
    private val selfServiceDataProvider: SelfServiceDataProvider,
    private val selfServiceConfigurations: SelfServiceConfigurations,
    dispatchers: DispatcherProvider,
) : UseCase<BookingDraft>(dispatchers) {
    override val name: String = "AddBookingAncillaryToBookingDraftUseCase"

    override suspend fun process(): Result<BookingDraft> {
        // The mapper takes the ancillaries configured for this publication code and is applied
        // only to the draft the provider returns.
        val mapper = DataBookingDraftToFilteredBookingDraftMapper(selfServiceConfigurations.getAncillariesAvailableAncillaries(publicationCode))
        // Participants and the date range come straight from the option. Quantity is fixed at one
        // and no previous ancillary is passed, since the operation adds rather than replaces.
        val request = DataSetAncillaryRequest(
            date = DateUtils.today,
            operationType = DataSetAncillaryRequestOperationType.ADD,
            optionId = ancillaryOption.optionId,
            participantIds = ancillaryOption.participantIds,
            startDate = ancillaryOption.startDate,
            endDate = ancillaryOption.endDate,
            quantity = 1,
            oldAncillary = null
        )

        // Only the Success branch is mapped and passed to toSuccessOrNotFoundResult; an Error is
        // returned as is.
        return when (val result = selfServiceDataProvider.setBookingDraftAncillary(bookingDraftId, request)) {
            is Result.Success -> mapper.map(result.data).toSuccessOrNotFoundResult()
            is Result.Error -> result
        }
    }
}
