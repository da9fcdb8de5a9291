/*
 * Flattens an API ski region into a DB region tagged with a publication code. Slope counts and
 * lengths, heights, lift counts and extras are copied field by field. Nested maps are converted
 * through ApiSkiMapToDBSkiMapMapper, built per region so every map carries the region's id.
 */
package com.alsavex.myportal.modules.slopemaps.data.datasource.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiMap
import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiRegion
import com.alsavex.myportal.modules.slopemaps.data.datasource.api.entities.ApiSkiRegion
import com.welriria.core.classes.Mapper

class ApiSkiRegionToDBSkiRegionMapper constructor(
    private val publicationCode: String
) : Mapper<ApiSkiRegion, DBSkiRegion>() {

    override fun map(value: ApiSkiRegion): DBSkiRegion? {
        return value?.let {
            val dbRegion = DBSkiRegion()
            // A null regionId is copied as null here. It also blocks map conversion below and map
            // saving in SlopeMapsDataManager.
            dbRegion.regionId = it.regionId
            dbRegion.publicationCode = publicationCode

            dbRegion.blueSlopesKm = it.blueSlopesKm
            dbRegion.greenSlopesKm = it.greenSlopesKm
            dbRegion.redSlopesKm = it.redSlopesKm
            dbRegion.blackSlopesKm = it.blackSlopesKm

            dbRegion.blueSlopes = it.numOfBlueSlopes
            dbRegion.greenSlopes = it.numOfGreenSlopes
            dbRegion.redSlopes = it.numOfRedSlopes
            dbRegion.blackSlopes = it.numOfBlackSlopes

            dbRegion.minHeightMeters = it.minHeightMeters
            dbRegion.maxHeightMeters = it.maxHeightMeters

            dbRegion.liftsSurface = it.surfaceLifts
            dbRegion.liftsChair = it.chairlifts
            dbRegion.liftsGondolas = it.gondolas
            dbRegion.nordicKm = it.nordicKm
            dbRegion.hasGlaciers = it.hasGlaciers
            dbRegion.funparks = it.funparks

            val apiMaps = it.skiMaps
            val regionId = it.regionId
            // Maps are built only when there is at least one map and a region id exists. For
            // example, skiMaps = [] or regionId = null leaves dbRegion.maps untouched rather than
            // setting an empty list.
            if (!apiMaps.isNullOrEmpty() && regionId != null) {
                val mapper = ApiSkiMapToDBSkiMapMapper(publicationCode, regionId)
                dbRegion.maps = arrayListOf<DBSkiMap>().apply {
                    // Any map whose conversion yields null is dropped, so the list can be shorter
                    // than skiMaps.
                    apiMaps.forEach { skiMap ->
                        mapper.map(skiMap)?.let { map -> add(map) }
                    }
                }
            }

            dbRegion
        }
    }

}
