/*
 * Persists and reloads a ski region together with its maps, keyed by publication code and region
 * id. The region and its maps are handled as two separate helper calls that this class keeps in
 * step.
 */
package com.alsavex.myportal.modules.slopemaps.data.datasource.db

import android.content.Context

import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiRegion
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBSkiMapHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBSkiRegionHelper

class SlopeMapsDataManager constructor(private val context: Context) {

    fun saveSkiRegion(publicationCode: String, region: DBSkiRegion) {
        // The region row is written first and its maps afterwards. A null maps list or a null
        // regionId skips the map write entirely.
        DBSkiRegionHelper.createOrUpdateSkiRegion(context, publicationCode, region)

        region.maps?.toMutableList()?.let { maps ->
            region.regionId?.let { regionId ->
                DBSkiMapHelper.updateRegionSkiMaps(context, publicationCode, regionId, maps)
            }
        }
    }

    fun getSkiRegion(publicationCode: String, regionId: Long): DBSkiRegion? {
        // A missing region returns null without querying maps. Otherwise the maps field is
        // overwritten with the stored maps for that id.
        return DBSkiRegionHelper.getSkiRegion(context, publicationCode, regionId)?.let {
            it.maps = DBSkiMapHelper.getRegionSkiMaps(context, publicationCode, regionId)
            it
        }
    }

}
