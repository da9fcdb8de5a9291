/*
 * Loads the extras attached to one booking through BookingsDataProvider and maps the stored rows
 * into BookingExtra entities. It returns the outcome as a Result and passes any provider error
 * through unchanged.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.BookingExtra
import com.alsavex.myportal.modules.bookings.domain.mappers.DBBookingExtraToBookingExtraMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class BookingExtrasUseCase(private val context: Context,
                           private val bookingNumber: Long,
                           private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED,
                           dispatchers: DispatcherProvider) : UseCase<List<BookingExtra>>(dispatchers) {

    override val name: String
        get() = "BookingExtrasUseCase"

    override suspend fun process(): Result<List<BookingExtra>> {
        val dataProvider = BookingsDataProvider(context)

        // Only the Success branch is mapped. An Error result is returned as it is, so a failure
        // keeps the provider's own error instead of a new one.
        return when (val result = dataProvider.getBookingExtras(bookingNumber, policy)) {
            is Result.Success -> DBBookingExtraToBookingExtraMapper().map(result.data).toSuccessOrNotFoundResult()
            is Result.Error -> result
        }
    }
}
