/*
 * Loads the user's own benefits as a SuspendDataProviderRequest by supplying four hooks. They
 * fetch from the users API, convert the response and save it to the database, read all stored
 * benefits back, and report whether that stored result counts as empty. The strategy and hash call
 * strategy values are passed straight to the base class.
 */
package com.alsavex.myportal.modules.users.data.requests

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBenefit
import com.alsavex.myportal.modules.users.data.datasource.api.UsersApiManager
import com.alsavex.myportal.modules.users.data.datasource.api.responses.BenefitsApiResponse
import com.alsavex.myportal.modules.users.data.datasource.db.UsersDataManager
import com.alsavex.myportal.modules.users.data.mappers.ApiBenefitToDBBenefitMapper
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.strategy.DataStrategy

class GetBenefitsRequest(
    context: Context,
    strategy: DataStrategy,
    hashCallStrategy: String,
    private val api: UsersApiManager,
    private val db : UsersDataManager

) : SuspendDataProviderRequest<DataStrategy, List<DBBenefit>?, BenefitsApiResponse>(context, strategy, hashCallStrategy = hashCallStrategy) {

    @Throws(ApiException::class)
    override suspend fun getApiData() = api.getBenefitsSelf()

    override suspend fun saveApiData(response: BenefitsApiResponse) {
        // Benefits are converted to database entities before saving, so the stored rows have the
        // same shape that getDBData later returns.
        val dbBenefits = ApiBenefitToDBBenefitMapper().map(response.benefits)
        db.saveBenefits(dbBenefits)
    }

    override suspend fun getDBData() = db.getAllBenefits()

    /**
     * A null result and an empty list both count as empty.
     */
    override suspend fun isEmpty(dbResult: List<DBBenefit>?) = dbResult.isNullOrEmpty()
}
