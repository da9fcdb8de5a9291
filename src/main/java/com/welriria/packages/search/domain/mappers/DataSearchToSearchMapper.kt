/*
 * Converts a search result between its data and domain shapes, copying the total unchanged and
 * passing filters to the filter mapper, one element at a time on the way back.
 */
package com.welriria.packages.search.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.search.data.entities.DataSearch
import com.welriria.packages.search.domain.entities.Search

class DataSearchToSearchMapper : Mapper<DataSearch, Search>() {

    override fun map(value: DataSearch) = Search(
        total = value.total,
        filters = DataSearchFilterToSearchFilterMapper().map(value.filters)
    )

    fun reverseMap(value: Search) = DataSearch(
        total = value.total,
        filters = value.filters.map { DataSearchFilterToSearchFilterMapper().reverseMap(it) }
    )

}
