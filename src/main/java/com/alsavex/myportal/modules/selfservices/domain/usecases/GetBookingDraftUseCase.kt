/*
 * Loads the booking draft for a booking number and returns it in domain form. process fetches the
 * draft through the data provider and, on success, maps it with a mapper built from the
 * ancillaries the configuration lists for the publication code. A provider error is passed back
 * unchanged.
 */
package com.alsavex.myportal.modules.selfservices.domain.usecases

import com.alsavex.myportal.modules.selfservices.configurations.SelfServiceConfigurations
import com.alsavex.myportal.modules.selfservices.data.SelfServiceDataProvider
import com.alsavex.myportal.modules.selfservices.domain.entities.BookingDraft
import com.alsavex.myportal.modules.selfservices.domain.mappers.DataBookingDraftToFilteredBookingDraftMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class GetBookingDraftUseCase(
    private val bookingNumber: Long,
    private val publicationCode: String,
    private val selfServiceDataProvider: SelfServiceDataProvider,
    private val selfServiceConfigurations: SelfServiceConfigurations,
    dispatchers: DispatcherProvider,
) : UseCase<BookingDraft>(dispatchers) {
    override val name: String = "GetBookingDraftUseCase"

    override suspend fun process(): Result<BookingDraft> {
        // The mapper is built from the configured ancillaries for this publication code, so the
        // same code must be the one the draft belongs to.
        val mapper = DataBookingDraftToFilteredBookingDraftMapper(selfServiceConfigurations.getAncillariesAvailableAncillaries(publicationCode))
        // Success data is mapped and passed to toSuccessOrNotFoundResult; an Error skips mapping.
        return when (val result = selfServiceDataProvider.getBookingDraft(bookingNumber)) {
            is Result.Success -> mapper.map(result.data).toSuccessOrNotFoundResult()
            is Result.Error -> result
        }
    }
}
