/*
 * Loads all bookings and vouchers in one call, with no booking id. The raw API response is handed
 * to the data manager, and the combined entity is read back from the database. Unlike the other
 * requests here, it extends the non-suspend DataProviderRequest, so its overrides are plain
 * functions. The DataProviderCallback passed to the base class is the route by which the nullable
 * combined result reaches its caller.
 */
package com.alsavex.myportal.modules.bookings.data.requests

import android.content.Context
import com.alsavex.myportal.modules.bookings.data.datasource.api.BookingsApiManager
import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.BookingsAndVouchersApiResponse
import com.alsavex.myportal.modules.bookings.data.datasource.db.BookingsDataManager
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingsAndVouchers
import com.welriria.core.data.DataProviderCallback
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.DataProviderResponse
import com.welriria.core.data.strategy.DataStrategy

class GetBookingsAndVouchersDataProviderRequest(
    context: Context,
    private val api: BookingsApiManager,
    private val db: BookingsDataManager,
    strategy: DataStrategy,
    hashCallStrategy: String,
    callback: DataProviderCallback<DataProviderResponse<DBBookingsAndVouchers?>>
) : DataProviderRequest<DataStrategy, DataProviderCallback<DataProviderResponse<DBBookingsAndVouchers?>>, DBBookingsAndVouchers?, BookingsAndVouchersApiResponse>(
    context,
    strategy,
    hashCallStrategy,
    callback
) {

    override fun getApiData(): BookingsAndVouchersApiResponse = api.getBookingsAndVouchers()

    override fun saveApiData(response: BookingsAndVouchersApiResponse) {
        // The data manager takes the raw response type, so this request does no mapping of its
        // own.
        db.saveBookingsAndVouchers(response)
    }

    /**
     * This is declared non-null, although the generic result type is nullable, and isEmpty still
     * guards against null.
     */
    override fun getDBData(): DBBookingsAndVouchers {
        return db.getAllBookingsAndVouchers()
    }

    override fun isEmpty(dbResult: DBBookingsAndVouchers?): Boolean {
        // Data counts as present if either list holds at least one item. For example, bookings
        // null and vouchers with 2 items is not empty, while both null or both empty is.
        return dbResult == null || (dbResult.bookings.isNullOrEmpty() && dbResult.vouchers.isNullOrEmpty())
    }

}
