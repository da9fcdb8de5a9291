/*
 * Supplies hotspots for a city and publication, and stores the filter choices for each
 * publication. Construction wires up an API manager, a database manager, a Firebase manager using
 * the user's current locale, and a data strategy. getHotspots hands all four to a request object
 * that chooses between the sources. Filter reads and writes go straight to the database.
 */
package com.alsavex.myportal.modules.hotspots.data

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBHotspot
import com.alsavex.myportal.modules.hotspots.data.datasource.api.HotspotsApiManager
import com.alsavex.myportal.modules.hotspots.data.datasource.db.HotspotsDataManager
import com.alsavex.myportal.modules.hotspots.data.datasource.firebase.HotspotsFirebaseManager
import com.alsavex.myportal.modules.hotspots.data.requests.GetHotspotsDataProviderRequestWithFirebase
import com.alsavex.myportal.modules.hotspots.domain.entities.Filter
import com.welriria.core.classes.Result
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.strategy.DataStrategy
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.utils.Utils
import java.util.Calendar

class HotspotsDataProvider(context: Context) : DataProvider(context, UserCatalog(context)) {
    private val api: HotspotsApiManager
    private val db: HotspotsDataManager
    private val firebase: HotspotsFirebaseManager
    private val strategy: DataStrategy

    companion object {
        /**
         * Put before the publication code to form the filter category key, so code "ABC" becomes
         * "hotspots_ABC". Reads and writes build the same key, so they always meet in the same
         * category.
         */
        const val HOTSPOTS_FILTER_CATEGORY_PREFIX = "hotspots_"
        const val PREFIX_HOTSPOTS_FILTER_CATEGORY = "hotspots_filter_category_"
    }

    init {
        api = HotspotsApiManager(
            context,
            ApiConfig.getInstance(context, apiParams),
            apiParams,
            userCatalog
        )
        db = HotspotsDataManager(context)
        firebase = HotspotsFirebaseManager(context, userCatalog.currentLocale)
        strategy = DataStrategy(context)
    }

    suspend fun getHotspots(cityId: Long, publicationCode: String): Result<List<DBHotspot>> {
        // The strategy key is built from the current method's name plus the city id and
        // publication code, so each city and publication pair gets its own key.
        val hashCallStrategy = DataStrategyHelper.makeCallHashCode(
            Utils.getMethodName(),
            cityId.toString(), publicationCode)
        // A new request object is built on every call; it gets the time in milliseconds at the
        // moment of the call.
        return GetHotspotsDataProviderRequestWithFirebase(
            context, api, db, firebase, cityId,
            publicationCode, strategy, hashCallStrategy
        ).execute(Calendar.getInstance().timeInMillis)
    }

    /**
     * A null cityId is passed to the database manager unchanged, so the result for no city depends
     * entirely on that manager.
     */
    suspend fun getHotspotsFilters(cityId: Int?, publicationCode: String): List<Filter> {
        return db.getHotspotsFilters(cityId, "${HOTSPOTS_FILTER_CATEGORY_PREFIX}$publicationCode")
    }

    /**
     * The set overwrites or merges under the same "hotspots_" + publicationCode key that
     * getHotspotsFilters reads; which of the two depends on the database manager.
     */
    suspend fun saveHotspotsFilters(filterList: Set<Filter>, cityId: Int?, publicationCode: String) {
        db.saveHotspotsFilters(
            filterList,
            cityId,
            "${HOTSPOTS_FILTER_CATEGORY_PREFIX}$publicationCode")
    }

}
