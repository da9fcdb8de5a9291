/*
 * Supplies one accommodation, including its user ratings summary, for a publication code through
 * SuspendDataProviderRequest. Context, strategy and hashCallStrategy go to the base class
 * unchanged.
 */
package com.alsavex.myportal.modules.bookings.data.requests

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.datasource.api.BookingsApiManager
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.AccommodationApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.db.BookingsDataManager
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodation
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.strategy.DataStrategy

class GetAccommodationWithUserRatingsSummaryDataProviderRequest(
    context: Context,
    private val api: BookingsApiManager,
    private val db: BookingsDataManager,
    strategy: DataStrategy,
    hashCallStrategy: String,
    private val publicationCode: String,
    private val accommodationId: Long
) : SuspendDataProviderRequest<DataStrategy, DBAccommodation?, AccommodationApiResponse>(context, strategy, hashCallStrategy) {
    @Throws(ApiException::class)
    override suspend fun getApiData(): AccommodationApiResponse {
        // Only this fetch differs from GetAccommodationDataProviderRequest. Here accommodationId
        // is non-null, so no !! check is involved.
        return api.getAccommodationWithUserRatingsSummary(publicationCode = publicationCode, accommodationId = accommodationId)
    }

    override suspend fun saveApiData(response: AccommodationApiResponse) {
        // Saving and reading use the same saveAccommodation and getAccommodation calls, with the
        // same arguments, as the plain accommodation request.
        db.saveAccommodation(response, publicationCode)
    }

    override suspend fun getDBData(): DBAccommodation? {
        return db.getAccommodation(accommodationId, publicationCode)
    }

    override suspend fun isEmpty(dbResult: DBAccommodation?): Boolean {
        // A null row means nothing is stored yet for this id and publication code.
        return dbResult == null
    }
}
