/*
 * Fetches the extras of one booking from the bookings API, maps them into extra entities and
 * stores them under that booking number, then reads them back from the database by the same
 * number. The work is split across the four suspend overrides that the inherited request type
 * calls.
 */
package com.alsavex.myportal.modules.bookings.data.requests

import android.content.Context
import com.alsavex.myportal.modules.bookings.data.datasource.api.BookingsApiManager
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.BookingExtrasApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.db.BookingsDataManager
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiBookingExtraToDBBookingExtraMapper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingExtra
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.strategy.DataStrategy

class GetBookingExtrasDataProviderRequest(
    context: Context,
    private val api: BookingsApiManager,
    private val db: BookingsDataManager,
    strategy: DataStrategy,
    hashCallStrategy: String,
    private val bookingNumber: Long
) : SuspendDataProviderRequest<DataStrategy, List<DBBookingExtra>, BookingExtrasApiResponse>(
    context,
    strategy,
    hashCallStrategy
) {

    override suspend fun getApiData(): BookingExtrasApiResponse = api.getBookingExtras(bookingNumber)

    override suspend fun saveApiData(response: BookingExtrasApiResponse) {
        // When the response carries no extras list (null), no database call is made. Nothing is
        // saved or cleared, so any rows stored earlier for this booking stay and getDBData keeps
        // returning them.
        response.extras?.let {
            val extras = ApiBookingExtraToDBBookingExtraMapper(bookingNumber).map(it)
            // Here the booking number comes first and the list second, the reverse of
            // saveBookingExcursions.
            db.saveBookingExtras(bookingNumber, extras)
        }
    }

    override suspend fun getDBData(): List<DBBookingExtra> {
        return db.getBookingExtras(bookingNumber)
    }

    override suspend fun isEmpty(dbResult: List<DBBookingExtra>): Boolean {
        // A booking whose extras list was saved empty reads the same as one never fetched.
        return dbResult.isEmpty()
    }
}
