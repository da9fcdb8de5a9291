/*
 * Supplies the details of one booking, identified only by its booking number, through
 * SuspendDataProviderRequest. The API response is saved as booking details and read back as a
 * DBBooking. Context, strategy and hashCallStrategy go to the base class unchanged.
 */
package com.alsavex.myportal.modules.bookings.data.requests

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.datasource.api.BookingsApiManager
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.BookingDetailsApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.db.BookingsDataManager
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.strategy.DataStrategy

class GetBookingDetailsDataProviderRequest(
    context: Context,
    private val api: BookingsApiManager,
    private val db: BookingsDataManager,
    strategy: DataStrategy,
    hashCallStrategy: String,
    private val bookingNumber: Long
) : SuspendDataProviderRequest<DataStrategy, DBBooking?, BookingDetailsApiResponse>(context, strategy, hashCallStrategy) {
    @Throws(ApiException::class)
    override suspend fun getApiData(): BookingDetailsApiResponse {
        return api.getBookingDetails(bookingNumber)
    }

    override suspend fun saveApiData(response: BookingDetailsApiResponse) {
        // The booking number is passed alongside the response, so the save and getBooking in
        // getDBData use the same key.
        db.saveBookingDetails(bookingNumber, response)
    }

    override suspend fun getDBData(): DBBooking? {
        return db.getBooking(bookingNumber)
    }

    override suspend fun isEmpty(dbResult: DBBooking?): Boolean {
        // A null booking means no details are stored for this number.
        return dbResult == null
    }
}
