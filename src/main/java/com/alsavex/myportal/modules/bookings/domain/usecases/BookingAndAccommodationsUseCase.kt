/*
 * Loads one booking and then the accommodations it references, and combines both into a single
 * Response. process runs BookingUseCase first, and only when that succeeds does it run
 * AccommodationsUseCase with the booking's publication code and accommodation ids, so the second
 * call depends on data from the first. Both inner use cases share this instance's context and
 * forceRequest, but they use DefaultDispatcherProvider rather than the injected dispatchers.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider

class BookingAndAccommodationsUseCase(
    private val context: Context,
    private val bookingNumber: Long,
    private val forceRequest: Boolean = false,
    dispatchers: DispatcherProvider
) : com.welriria.core.domain.usecase.coroutines.UseCase<BookingAndAccommodationsUseCase.Response>(dispatchers) {

    override val name: String = "BookingAndAccommodationsUseCase"

    data class Response(val booking: Booking, val accommodations: List<Accommodation>)

    override suspend fun process(): Result<Response> {
        /**
         * The call is awaited directly inside process, so the two lookups run one after another
         * and never in parallel.
         */
        val bookingResult = BookingUseCase(
            context = context,
            bookingNumber = bookingNumber,
            forceRequest = forceRequest,
            dispatchers = DefaultDispatcherProvider
        ).execute()
        /**
         * On a booking error, that same error object stands in for the accommodations result, so
         * AccommodationsUseCase is never called.
         */
        val accommodationsResult: Result<List<Accommodation>> = when (bookingResult) {
            is Result.Success -> {
                val booking = bookingResult.data
                AccommodationsUseCase(
                    context = context,
                    publicationCode = booking.publicationCode,
                    accommodationIdList = booking.accommodations?.mapNotNull { it.accommodationId } ?: listOf(),
                    forceRequest = forceRequest,
                    dispatchers = DefaultDispatcherProvider
                ).execute()
            }
            is Result.Error -> bookingResult
        }
        /**
         * The result is a success only when both lookups succeed, and the booking returned is the
         * same value whose ids were used for the accommodations.
         */
        return if (bookingResult is Result.Success && accommodationsResult is Result.Success) {
            Result.Success(data = Response(booking = bookingResult.data, accommodations = accommodationsResult.data))
        } else {
            // The first error wins; an unexpected error is reported if neither result failed.
            bookingResult as? Result.Error
                ?: accommodationsResult as? Result.Error
                ?: Result.Error(UnexpectedException())
        }
    }
}
