/*
 * Loads one accommodation together with a summary of user ratings and maps it to the same domain
 * Accommodation that AccommodationUseCase returns. process checks only that the publication code
 * is not blank. It then calls getAccommodationWithUserRatingsSummary on a new BookingsDataProvider
 * with the given request policy. On success, null data is not mapped and reaches
 * toSuccessOrNotFoundResult as null, and provider errors are returned as they are.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.mappers.DBAccommodationToAccommodationMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class AccommodationWithRatingsSummaryUseCase(
    private val context: Context,
    private val publicationCode: String,
    private val accommodationId: Long,
    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED,
    dispatchers: DispatcherProvider,
) : UseCase<Accommodation>(dispatchers) {

    override val name: String = "AccommodationWithRatingsSummaryUseCase"

    override suspend fun process(): Result<Accommodation> {
        if (publicationCode.isBlank()) {
            return Result.Error(InvalidArgumentsException())
        }
        val bookingsDataProvider = BookingsDataProvider(context = context)
        val mapper = DBAccommodationToAccommodationMapper()
        return when (val dataResult = bookingsDataProvider.getAccommodationWithUserRatingsSummary(
            publicationCode = publicationCode,
            accommodationId = accommodationId,
            requestPolicy = policy
        )) {
            is Result.Success -> dataResult.data?.let { mapper.map(it) }.toSuccessOrNotFoundResult()
            is Result.Error -> dataResult
        }
    }
}
