/*
 * Ties the slope-maps API and local database together for one region of one publication. Fetched
 * responses are converted by ApiSkiRegionToDBSkiRegionMapper and saved with SlopeMapsDataManager.
 * Reads always come back from the database. The strategy and hashCallStrategy values go straight
 * to SuspendDataProviderRequest.
 */
package com.alsavex.myportal.modules.slopemaps.data.requests

import android.content.Context

import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiRegion
import com.alsavex.myportal.modules.slopemaps.data.datasource.api.SlopeMapsApiManager
import com.alsavex.myportal.modules.slopemaps.data.datasource.api.responses.SkiRegionApiResponse
import com.alsavex.myportal.modules.slopemaps.data.datasource.db.SlopeMapsDataManager
import com.alsavex.myportal.modules.slopemaps.data.datasource.mappers.ApiSkiRegionToDBSkiRegionMapper
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.strategy.DataStrategy

class GetSkiRegionDataProviderRequest constructor(
    context: Context,
    private val api: SlopeMapsApiManager,
    private val db: SlopeMapsDataManager,
    strategy: DataStrategy,
    hashCallStrategy: String,
    private val publicationCode: String,
    private val regionId: Long
) : SuspendDataProviderRequest<DataStrategy, DBSkiRegion?, SkiRegionApiResponse>(
    context, strategy, hashCallStrategy
) {

    @Throws(ApiException::class)
    override suspend fun getApiData(): SkiRegionApiResponse? {
        return api.getSkiRegion(publicationCode, regionId)
    }

    override suspend fun saveApiData(response: SkiRegionApiResponse) {
        // A response without a region saves nothing. The saved record is keyed by the regionId
        // inside the response, while getDBData reads by the constructor's regionId.
        response.skiRegion?.let {
            ApiSkiRegionToDBSkiRegionMapper(publicationCode).map(it)?.let {
                db.saveSkiRegion(publicationCode, it)
            }
        }
    }

    override suspend fun getDBData(): DBSkiRegion? {
        return db.getSkiRegion(publicationCode, regionId)
    }

    override suspend fun isEmpty(dbResult: DBSkiRegion?): Boolean {
        // Only a missing region counts as empty; a region with no maps does not.
        return dbResult == null
    }

}
