/*
 * Converts an API filter option into a database option row, tagging it with the filter type given
 * when the mapper is built.
 */
package com.welriria.packages.search.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.data.datasource.db.entities.DBSearchFilter
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOption
import com.welriria.packages.search.data.datasource.api.entities.ApiSearchFilterOption

class ApiSearchFilterOptionToDBSearchFilterOptionMapper(
    private val filterType: DBSearchFilter.Type
) : Mapper<ApiSearchFilterOption, DBSearchFilterOption>() {

    /**
     * The flag, value, caption and count are copied field for field; metadata is not carried over
     * here.
     */
    override fun map(value: ApiSearchFilterOption): DBSearchFilterOption =
        DBSearchFilterOption(
            filterType = filterType,
            isSelected = value.isSelected,
            value = value.value,
            caption = value.caption,
            count = value.count
        )
}
