/*
 * Loads the reviews of one accommodation within a publication and returns them as domain review
 * entities wrapped in a Result. process rejects a blank publication code before any data access.
 * It then asks a newly built BookingsDataProvider for the reviews using the chosen request policy.
 * A success goes through DBReviewToAccommodationReviewMapper and then toSuccessOrNotFoundResult,
 * while an error from the provider is returned unchanged.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationReview
import com.alsavex.myportal.modules.bookings.domain.mappers.DBReviewToAccommodationReviewMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class AccommodationReviewsUseCase(
    private val context: Context,
    private val publicationCode: String,
    private val accommodationId: Long,
    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED,
    dispatchers: DispatcherProvider,
) : UseCase<List<AccommodationReview>>(dispatchers) {

    override val name: String = "AccommodationReviewsUseCase"

    /**
     * Only the publication code is checked; accommodationId is a non-null Long, so any value,
     * including zero or a negative number, reaches the provider.
     */
    override suspend fun process(): Result<List<AccommodationReview>> {
        if (publicationCode.isBlank()) {
            return Result.Error(InvalidArgumentsException())
        }
        val bookingsDataProvider = BookingsDataProvider(context = context)
        val mapper = DBReviewToAccommodationReviewMapper()
        return when (val dataResult = bookingsDataProvider.getAccommodationReviews(
            publicationCode = publicationCode,
            accommodationId = accommodationId,
            requestPolicy = policy
        )) {
            is Result.Success -> mapper.map(dataResult.data).toSuccessOrNotFoundResult()
            is Result.Error -> dataResult
        }
    }
}
