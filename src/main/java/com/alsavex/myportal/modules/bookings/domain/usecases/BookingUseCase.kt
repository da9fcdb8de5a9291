/*
 * Fetches one booking's details by its number through BookingsDataProvider and maps the stored
 * record to a Booking. Provider errors are forwarded unchanged.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.mappers.DBBookingToBookingMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class BookingUseCase(private val context: Context,
                     private val bookingNumber: Long,
                     private val forceRequest: Boolean = false,
                     dispatchers: DispatcherProvider) : UseCase<Booking>(dispatchers) {

    override val name: String
        get() = "BookingUseCase"

    override suspend fun process(): Result<Booking> {
        val dataProvider = BookingsDataProvider(context)

        return when (val result = dataProvider.getBookingDetails(forceRequest, bookingNumber)) {
            is Result.Success -> result.data?.let { DBBookingToBookingMapper().map(it) }.toSuccessOrNotFoundResult()
            is Result.Error -> result
        }
    }
}
