/*
 * Connects the hotspots module to the local database helpers, passing its Context to each static
 * helper call. Hotspots are written and read as DBHotspot rows keyed by city id and publication
 * code. Filters are converted between the domain Filter and DBFilter by DBFilterToFilterMapper in
 * both directions, so callers only ever handle domain filters.
 */
package com.alsavex.myportal.modules.hotspots.data.datasource.db

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFilter
import com.alsavex.myportal.modules.data.datasource.db.entities.DBHotspot
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBFiltersHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBHotspotsHelper
import com.alsavex.myportal.modules.hotspots.domain.entities.Filter
import com.alsavex.myportal.modules.hotspots.domain.mappers.DBFilterToFilterMapper

class HotspotsDataManager(
    private val context: Context
) {

    fun saveCityHotspots(listHotspots: List<DBHotspot>, cityId: Long?, publicationCode: String){
        DBHotspotsHelper.updateHotspotsByCity(
            context,
            listHotspots,
            cityId,
            publicationCode
        )
    }


    fun getCityHotspots(cityId: Long?, publicationCode: String): List<DBHotspot>{
        return DBHotspotsHelper.getHotspotsByCity(
            context,
            cityId,
            publicationCode
        )
    }


    fun saveHotspotsFilters(filterSet: Set<Filter>, key: Int?, type: String){
        // A new mapper is built on each call, and the set is turned into a list of database
        // entities before the helper stores it under the given key and type.
        val list: List<DBFilter> = DBFilterToFilterMapper().reverseMapList(filterSet)
        DBFiltersHelper.updateFilters(
            context,
            list,
            key,
            type
        )
    }

    /**
     * The city id is an Int here, while the hotspot methods take a Long.
     */
    fun getHotspotsFilters(cityId: Int?, type: String): List<Filter> {
        val list = DBFiltersHelper.getFilters(
            context,
            cityId,
            type
        )
        return DBFilterToFilterMapper().map(list)
    }
}
