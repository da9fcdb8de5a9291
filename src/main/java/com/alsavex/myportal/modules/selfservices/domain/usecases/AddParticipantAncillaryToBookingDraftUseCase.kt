/*
 * Adds a per-participant ancillary option for one participant to a booking draft and returns the
 * updated draft. process builds an ADD request from the option and the single participant id, and
 * sends it through the data provider for the draft id. On success it maps the returned draft with
 * a mapper built from the ancillaries configured for the publication code. A provider error is
 * passed back unchanged.
 */
package com.alsavex.myportal.modules.selfservices.domain.usecases

import com.alsavex.myportal.modules.selfservices.configurations.SelfServiceConfigurations
import com.alsavex.myportal.modules.selfservices.data.SelfServiceDataProvider
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequest
import com.alsavex.myportal.modules.selfservices.data.entities.DataSetAncillaryRequestOperationType
import com.alsavex.myportal.modules.selfservices.domain.entities.AncillaryPerParticipantOption
import com.alsavex.myportal.modules.selfservices.domain.entities.BookingDraft
import com.alsavex.myportal.modules.selfservices.domain.mappers.DataBookingDraftToFilteredBookingDraftMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.utils.DateUtils

class AddParticipantAncillaryToBookingDraftUseCase(
    private val bookingDraftId: String,
    private val publicationCode: String,
    private val ancillaryOption: AncillaryPerParticipantOption,
    private val participantId: Long,
    private val selfServiceDataProvider: SelfServiceDataProvider,
    private val selfServiceConfigurations: SelfServiceConfigurations,
    dispatchers: DispatcherProvider,
) : UseCase<BookingDraft>(dispatchers) {
    override val name: String = "AddParticipantAncillaryToBookingDraftUseCase"

    override suspend fun process(): Result<BookingDraft> {
        // The mapper is built from the configured ancillaries of this publication code before the
        // provider call.
        val mapper = DataBookingDraftToFilteredBookingDraftMapper(selfServiceConfigurations.getAncillariesAvailableAncillaries(publicationCode))
        // participantIds is a one-element list holding the given participantId, so each call adds
        // the option for exactly one participant. Quantity is fixed at one and no previous
        // ancillary is given.
        val request = DataSetAncillaryRequest(
            date = DateUtils.today,
            operationType = DataSetAncillaryRequestOperationType.ADD,
            optionId = ancillaryOption.optionId,
            participantIds = listOf(participantId),
            startDate = ancillaryOption.startDate,
            endDate = ancillaryOption.endDate,
            quantity = 1,
            oldAncillary = null
        )

        // Only Success data is mapped; an Error result is returned without touching the mapper.
        return when (val result = selfServiceDataProvider.setBookingDraftAncillary(bookingDraftId, request)) {
            is Result.Success -> mapper.map(result.data).toSuccessOrNotFoundResult()
            is Result.Error -> result
        }
    }
}
