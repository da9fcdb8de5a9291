/*
 * Fetches the excursions linked to one booking from BookingsDataProvider under the given request
 * policy and maps the stored records into AccommodationExcursion entities. A provider error passes
 * through as it is, while a successful list is mapped and then wrapped by
 * toSuccessOrNotFoundResult.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationExcursion
import com.alsavex.myportal.modules.bookings.domain.mappers.DBAccommodationExcursionToExcursionMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider

/**
 * Unlike BookingDocumentsUseCase, this takes a DataProviderRequest.Policy that defaults to
 * RELAXED, instead of a forceRequest flag.
 */
class BookingExcursionsUseCase(
    private val context: Context,
    private val bookingNumber: Long,
    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED,
    dispatchers: DispatcherProvider
) : com.welriria.core.domain.usecase.coroutines.UseCase<List<AccommodationExcursion>>(dispatchers) {

    override val name: String = "BookingExcursionsUseCase"

    override suspend fun process(): Result<List<AccommodationExcursion>> {
        // run scopes the call to a provider created for this execution only.
        return BookingsDataProvider(context).run {
            getBookingExcursions(bookingNumber = bookingNumber, requestPolicy = policy)
                .let {
                    when (it) {
                        is Result.Success -> DBAccommodationExcursionToExcursionMapper().map(it.data).toSuccessOrNotFoundResult()
                        is Result.Error -> it
                    }
                }
        }
    }
}
