/*
 * Fetches the excursions of one booking from the bookings API, maps them into excursion database
 * entities, stores them and reads them back from the local store, all keyed by the same
 * bookingNumber. The inherited suspend request type, built with the strategy and hashCallStrategy,
 * is the caller of these four overrides.
 */
package com.alsavex.myportal.modules.bookings.data.requests

import android.content.Context
import com.alsavex.myportal.modules.bookings.data.datasource.api.BookingsApiManager
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.BookingExcursionsApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.db.BookingsDataManager
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiAccommodationExcursionToDBAccommodationExcursionMapper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodationExcursion
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.strategy.DataStrategy

class GetBookingExcursionsDataProviderRequest(
    context: Context,
    private val api: BookingsApiManager,
    private val db: BookingsDataManager,
    strategy: DataStrategy,
    hashCallStrategy: String,
    private val bookingNumber: Long,
    ) : SuspendDataProviderRequest<DataStrategy, List<DBAccommodationExcursion>, BookingExcursionsApiResponse>(
    context,
    strategy,
    hashCallStrategy
) {

    override suspend fun getApiData(): BookingExcursionsApiResponse = api.getBookingExcursions(bookingNumber)

    override suspend fun saveApiData(response: BookingExcursionsApiResponse) {
        // The same bookingNumber goes to the mapper, to saveBookingExcursions and later to
        // getBookingExcursions, so all three must agree for saved rows to be read back.
        // response.data is passed to the mapper directly, with no null check.
        val excursions = ApiAccommodationExcursionToDBAccommodationExcursionMapper(bookingNumber).map(response.data)
        // Note the argument order: the list comes first and the number second, the reverse of
        // saveBookingExtras.
        db.saveBookingExcursions(excursions, bookingNumber)
    }

    override suspend fun getDBData(): List<DBAccommodationExcursion> {
        // This is the read that isEmpty judges, so it returns only rows stored under this
        // request's bookingNumber.
        return db.getBookingExcursions(bookingNumber)
    }

    /**
     * An empty stored list counts as no data at all, so a booking with zero excursions always
     * reads as empty.
     */
    override suspend fun isEmpty(dbResult: List<DBAccommodationExcursion>): Boolean {
        return dbResult.isEmpty()
    }
}
