/*
 * Supplies the documents of one booking, keyed by booking number, through
 * SuspendDataProviderRequest. Documents are fetched from BookingsApiManager, saved with
 * BookingsDataManager and read back as a list. Context, strategy and hashCallStrategy go to the
 * base class unchanged.
 */
package com.alsavex.myportal.modules.bookings.data.requests

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.datasource.api.BookingsApiManager
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.BookingDocumentsApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.db.BookingsDataManager
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingDocument
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.strategy.DataStrategy

class GetBookingDocumentsDataProviderRequest(
    context: Context,
    private val api: BookingsApiManager,
    private val db: BookingsDataManager,
    strategy: DataStrategy,
    hashCallStrategy: String,
    private val bookingNumber: Long
) : SuspendDataProviderRequest<DataStrategy, List<DBBookingDocument>, BookingDocumentsApiResponse>(context, strategy, hashCallStrategy) {
    /**
     * Nothing is caught here, so an ApiException from the fetch propagates to the caller.
     */
    @Throws(ApiException::class)
    override suspend fun getApiData(): BookingDocumentsApiResponse {
        return api.getBookingDocuments(bookingNumber)
    }

    override suspend fun saveApiData(response: BookingDocumentsApiResponse) {
        // Save and read both key on bookingNumber, so a request reads back under the same number
        // it saved with.
        db.saveBookingDocuments(bookingNumber, response)
    }

    override suspend fun getDBData(): List<DBBookingDocument> {
        // The return type is a non-null list, so a booking with nothing stored yields an empty
        // list rather than null.
        return db.getBookingDocuments(bookingNumber)
    }

    /**
     * An empty document list counts as empty, so a booking with no stored documents is treated as
     * having no data, as the DataStrategy defines.
     */
    override suspend fun isEmpty(dbResult: List<DBBookingDocument>): Boolean {
        return dbResult.isEmpty()
    }
}
