/*
 * Converts a search filter between its data and domain forms by combining the type mapper and the
 * option mapper.
 */
package com.welriria.packages.search.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.search.data.entities.DataSearchFilter
import com.welriria.packages.search.domain.entities.SearchFilter

class DataSearchFilterToSearchFilterMapper : Mapper<DataSearchFilter, SearchFilter>() {

    override fun map(value: DataSearchFilter) = SearchFilter(
        type = DataSearchFilterTypeToSearchFilterTypeMapper().map(value.type),
        options = DataSearchFilterOptionToSearchFilterOptionMapper().map(value.options)
    )

    /**
     * The reverse direction goes through the domain options one at a time and creates a new option
     * mapper for each element.
     */
    fun reverseMap(value: SearchFilter) = DataSearchFilter(
        type = DataSearchFilterTypeToSearchFilterTypeMapper().reverseMap(value.type),
        options = value.options.map { DataSearchFilterOptionToSearchFilterOptionMapper().reverseMap(it) }
    )

}
