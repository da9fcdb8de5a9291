/*
 * Supplies one accommodation for a publication code through SuspendDataProviderRequest. It fetches
 * from BookingsApiManager, stores the response with BookingsDataManager, reads the stored row back
 * and reports a missing row as empty. Context, strategy and hashCallStrategy go to the base class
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

class GetAccommodationDataProviderRequest(
    context: Context,
    private val api: BookingsApiManager,
    private val db: BookingsDataManager,
    strategy: DataStrategy,
    hashCallStrategy: String,
    private val publicationCode: String,
    private val accommodationId: Long?
) : SuspendDataProviderRequest<DataStrategy, DBAccommodation?, AccommodationApiResponse>(context, strategy, hashCallStrategy) {
    @Throws(ApiException::class)
    override suspend fun getApiData(): AccommodationApiResponse {
        // The !! means a network fetch needs a non-null accommodationId and throws
        // NullPointerException otherwise, while getDBData passes the nullable id through as it is.
        return api.getAccommodation(publicationCode = publicationCode, accommodationId = accommodationId!!)
    }

    override suspend fun saveApiData(response: AccommodationApiResponse) {
        db.saveAccommodation(response, publicationCode)
    }

    override suspend fun getDBData(): DBAccommodation? {
        return db.getAccommodation(accommodationId, publicationCode)
    }

    override suspend fun isEmpty(dbResult: DBAccommodation?): Boolean {
        // A null row means nothing is stored for this id and publication code.
        return dbResult == null
    }
}
