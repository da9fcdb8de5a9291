/*
 * Supplies the reviews of one accommodation for a publication code through
 * SuspendDataProviderRequest. Reviews are fetched from BookingsApiManager, stored with
 * BookingsDataManager and read back as a list. Context, strategy and hashCallStrategy go to the
 * base class unchanged.
 */
package com.alsavex.myportal.modules.bookings.data.requests

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.datasource.api.BookingsApiManager
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.AccommodationReviewsApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.db.BookingsDataManager
import com.alsavex.myportal.modules.data.datasource.db.entities.DBReview
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.strategy.DataStrategy

class GetAccommodationReviewsDataProviderRequest(
    context: Context,
    private val api: BookingsApiManager,
    private val db: BookingsDataManager,
    strategy: DataStrategy,
    hashCallStrategy: String,
    private val publicationCode: String,
    private val accommodationId: Long
) : SuspendDataProviderRequest<DataStrategy, List<DBReview>, AccommodationReviewsApiResponse>(context, strategy, hashCallStrategy) {
    @Throws(ApiException::class)
    override suspend fun getApiData(): AccommodationReviewsApiResponse {
        // Nothing is caught here, so an ApiException from the fetch propagates to the caller.
        return api.getAccommodationReviews(publicationCode = publicationCode, accommodationId = accommodationId)
    }

    override suspend fun saveApiData(response: AccommodationReviewsApiResponse) {
        // The accommodation id and publication code are passed to the save explicitly. Keep them
        // the same as in getDBData so the read looks under the same pair the save used.
        db.saveAccommodationReviews(response, accommodationId, publicationCode)
    }

    override suspend fun getDBData(): List<DBReview> {
        return db.getAccommodationReviews(accommodationId, publicationCode)
    }

    /**
     * An empty list counts as empty, so an accommodation with no stored reviews is treated as
     * having no data, as the DataStrategy defines.
     */
    override suspend fun isEmpty(dbResult: List<DBReview>): Boolean {
        return dbResult.isEmpty()
    }
}
