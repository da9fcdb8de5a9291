/*
 * Serves ski region data by giving each call a request object built from an API manager, a local
 * database manager and a data strategy. The three collaborators are created once in init and
 * shared by every getSkiRegion call. Each call derives a key from the method name, publication
 * code and region id. It then builds a GetSkiRegionDataProviderRequest and executes it with the
 * current time and a policy that defaults to RELAXED.
 */
package com.alsavex.myportal.modules.slopemaps.data

import android.content.Context

import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiRegion
import com.alsavex.myportal.modules.slopemaps.data.datasource.api.SlopeMapsApiManager
import com.alsavex.myportal.modules.slopemaps.data.datasource.db.SlopeMapsDataManager
import com.alsavex.myportal.modules.slopemaps.data.requests.GetSkiRegionDataProviderRequest
import com.welriria.core.classes.Result
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.strategy.DataStrategy
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.utils.Utils

import java.util.Calendar

class SlopeMapsDataProvider(context: Context) : DataProvider(context, UserCatalog(context)) {

    private val api: SlopeMapsApiManager
    private val db: SlopeMapsDataManager
    private val strategy: DataStrategy

    init {
        // apiParams is read twice, once for ApiConfig and once for the manager itself, so
        // both rely on the same parameter source.
        api = SlopeMapsApiManager(context, ApiConfig.getInstance(context, apiParams), apiParams, userCatalog)
        db = SlopeMapsDataManager(context)
        strategy = DataStrategy(context)
    }

    suspend fun getSkiRegion(
        publicationCode: String,
        regionId: Long,
        requestPolicy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED
    ): Result<DBSkiRegion?> {
        // Method name plus both arguments go into the key, so requests for different publication
        // codes or regions hand the strategy different inputs.
        val hashCallStrategy = DataStrategyHelper.makeCallHashCode(
            Utils.getMethodName(),
            publicationCode,
            regionId.toString()
        )
        val dataRequest = GetSkiRegionDataProviderRequest(context, api, db, strategy, hashCallStrategy, publicationCode, regionId)
        // Calendar.getInstance().timeInMillis is the current epoch time in milliseconds, passed
        // alongside the caller's policy.
        return dataRequest.execute(Calendar.getInstance().timeInMillis, requestPolicy)
    }
}
