/*
 * Loads the hotspots for one city and publication through the base request and its strategy. The
 * class gives that base class a Firebase Storage URL lookup, an API fetch from that URL, a
 * database read and write, and an emptiness test for cached rows. API replies are filtered to the
 * request's city and mapped to DBHotspot rows before saving. The database is written and queried
 * with the same city id and publication code.
 */
package com.alsavex.myportal.modules.hotspots.data.requests

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBHotspot
import com.alsavex.myportal.modules.hotspots.data.datasource.api.HotspotsApiManager
import com.alsavex.myportal.modules.hotspots.data.datasource.api.responses.HotspotsApiResponse
import com.alsavex.myportal.modules.hotspots.data.datasource.db.HotspotsDataManager
import com.alsavex.myportal.modules.hotspots.data.datasource.firebase.HotspotsFirebaseManager
import com.alsavex.myportal.modules.hotspots.data.datasource.mappers.ApiHotspotToDBHotspotMapper
import com.welriria.core.classes.Result
import com.welriria.core.data.SuspendDataProviderRequestWithFirebase
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.datasource.firebase.FirebaseManager
import com.welriria.core.data.strategy.DataStrategy

class GetHotspotsDataProviderRequestWithFirebase(
    context: Context,
    private val api: HotspotsApiManager,
    private val db: HotspotsDataManager,
    private val firebaseManager: HotspotsFirebaseManager,
    private val cityId: Long,
    private val publicationCode: String,
    strategy: DataStrategy,
    hashCallStrategy: String
): SuspendDataProviderRequestWithFirebase<DataStrategy, List<DBHotspot>, HotspotsApiResponse>(
    context,
    strategy,
    hashCallStrategy
) {

    @Throws(ApiException::class)
    override suspend fun getApiData(firebaseUrl: String): HotspotsApiResponse {
        return api.getHotspots(firebaseUrl)
    }

    override suspend fun saveApiData(response: HotspotsApiResponse) {

        // Only entries for this city survive conversion, so the save is scoped to the same city
        // and publication code that getDBData reads.
        val dbData = prepareDBObjects(response)
        db.saveCityHotspots(dbData, cityId, publicationCode)
    }

    override suspend fun getDBData(): List<DBHotspot> {
        return db.getCityHotspots(cityId, publicationCode)
    }

    /**
     * A null result and an empty list are treated alike, as no cached data.
     */
    override suspend fun isEmpty(dbResult: List<DBHotspot>?): Boolean {
        return dbResult == null || dbResult.isEmpty()
    }

    /**
     * The storage location depends only on the publication code and the locale, not on the city
     * id.
     */
    override suspend fun getFirebaseUrl(): Result<FirebaseManager.StorageUriResponse> {
        return firebaseManager.getHotspotsUri(publicationCode)
    }

    /**
     * Convert API data into list of db objects
     */
    private fun prepareDBObjects(hotspotsApiResponse: HotspotsApiResponse): List<DBHotspot> {

        val list: MutableList<DBHotspot> = ArrayList()

        // Maps API hotspots into db objects
        val mapper = ApiHotspotToDBHotspotMapper(
            publicationCode = publicationCode
        )

        // Iterate through the list of hotspots
        for (entry in hotspotsApiResponse.hotspots) {

            // Keep only hotspots for the selected city
            if (entry.cityId != null && entry.cityId == cityId) {
                // Entries with a null cityId are dropped, so with cityId 5, entries for 5, null
                // and 7 give one row.
                list.add(mapper.map(entry))
            }

        }

        return list
    }

}
