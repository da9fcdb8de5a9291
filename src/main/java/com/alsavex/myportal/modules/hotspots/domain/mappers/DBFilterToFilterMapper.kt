/*
 * Converts stored filters to domain filters and back. isSelected is not stored, so map always
 * starts it at false and reverseMap drops it.
 */
package com.alsavex.myportal.modules.hotspots.domain.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBFilter
import com.alsavex.myportal.modules.hotspots.domain.entities.Filter
import com.welriria.core.classes.Mapper

class DBFilterToFilterMapper : Mapper<DBFilter, Filter>()
{
    override fun map(value: DBFilter): Filter {
        return Filter(value.cityId, value.category, value.type, false)
    }

    fun reverseMap(value: Filter): DBFilter {
        return DBFilter(cityId = value.cityId, category = value.category, type = value.type)
    }

    /**
     * Keeps the collection's iteration order, and an empty collection gives an empty list.
     */
    fun reverseMapList(value: Collection<Filter>): List<DBFilter>
    {
        val ret = ArrayList<DBFilter>()
        value.forEach {
            ret.add(reverseMap(it))
        }
        return ret
    }
}
