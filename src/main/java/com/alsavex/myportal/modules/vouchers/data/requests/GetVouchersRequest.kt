/*
 * Loads the current user's vouchers through the shared suspend request base class. The class
 * supplies four hooks: fetch from the API, store that response, read the local copy, and decide
 * whether the local copy counts as empty. The strategy and hashCallStrategy go unchanged to the
 * base class, which decides when each hook runs.
 */
package com.alsavex.myportal.modules.vouchers.data.requests

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBVoucher
import com.alsavex.myportal.modules.vouchers.data.datasource.api.VouchersApiManager
import com.alsavex.myportal.modules.vouchers.data.datasource.api.responses.VouchersApiResponse
import com.alsavex.myportal.modules.vouchers.data.datasource.db.VouchersDataManager
import com.alsavex.myportal.modules.vouchers.data.datasource.mappers.ApiVoucherToDBVoucherMapper
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.strategy.DataStrategy

class GetVouchersRequest(
    context: Context,
    strategy: DataStrategy,
    hashCallStrategy: String,
    private val api: VouchersApiManager,
    private val db: VouchersDataManager
) : SuspendDataProviderRequest<DataStrategy, List<DBVoucher>?, VouchersApiResponse>(context, strategy, hashCallStrategy) {

    @Throws(ApiException::class)
    override suspend fun getApiData(): VouchersApiResponse? {
        // The signature allows a null response and is declared to throw ApiException.
        return api.getVouchersSelf()
    }

    override suspend fun saveApiData(response: VouchersApiResponse) {
        // Maps every API voucher to a database entity; an empty list from the API wipes the stored
        // vouchers through saveVouchers.
        val dbVouchers = ApiVoucherToDBVoucherMapper().map(response.vouchers)
        db.saveVouchers(dbVouchers)
    }

    override suspend fun getDBData(): List<DBVoucher>? {
        return db.getAllVouchers()
    }

    override suspend fun isEmpty(dbResult: List<DBVoucher>?): Boolean {
        // A null result and an empty list both count as having no local data.
        return dbResult.isNullOrEmpty()
    }


}
