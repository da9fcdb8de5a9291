/*
 * Converts one API ski map into a DB ski map. It stamps the map with the publication code and
 * region id fixed at construction, so one instance serves every map of a region.
 */
package com.alsavex.myportal.modules.slopemaps.data.datasource.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBSkiMap
import com.alsavex.myportal.modules.slopemaps.data.datasource.api.entities.ApiSkiMap
import com.welriria.core.classes.Mapper

class ApiSkiMapToDBSkiMapMapper constructor(
    private val publicationCode: String,
    private val regionId: Long
) : Mapper<ApiSkiMap, DBSkiMap>() {

    override fun map(value: ApiSkiMap): DBSkiMap? {
        return value?.let {
            val map = DBSkiMap()
            map.regionId = regionId
            map.publicationCode = publicationCode

            // The stored name is taken from the API map's regionName field.
            map.name = it.regionName
            map.mapUrl = it.mapUrl
            map
        }
    }

}
