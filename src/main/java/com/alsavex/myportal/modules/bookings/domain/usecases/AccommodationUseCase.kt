/*
 * Fetches a single accommodation by publication code and id and maps it to the domain
 * Accommodation. Both inputs are nullable, so process rejects a null or blank code or a null id
 * with InvalidArgumentsException before creating a BookingsDataProvider. The forceRequest flag
 * goes straight to the provider. A success whose data is null skips the mapper and hands null to
 * toSuccessOrNotFoundResult, and provider errors pass through unchanged.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.mappers.DBAccommodationToAccommodationMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class AccommodationUseCase(
    private val context: Context,
    private val publicationCode: String?,
    private val accommodationId: Long?,
    private val forceRequest: Boolean = false,
    dispatchers: DispatcherProvider,
) : UseCase<Accommodation>(dispatchers) {

    override val name: String = "AccommodationUseCase"

    override suspend fun process(): Result<Accommodation> {
        // This check also lets Kotlin treat both values as non-null in the provider call below.
        if (publicationCode.isNullOrBlank() || accommodationId == null) {
            return Result.Error(InvalidArgumentsException())
        }
        val bookingsDataProvider = BookingsDataProvider(context = context)
        return when (val dataResult = bookingsDataProvider.getAccommodation(
            forceRequest = forceRequest,
            publicationCode = publicationCode,
            accommodationId = accommodationId
        )) {
            is Result.Success -> dataResult.data?.let { DBAccommodationToAccommodationMapper().map(it) }.toSuccessOrNotFoundResult()
            is Result.Error -> dataResult
        }
    }
}
