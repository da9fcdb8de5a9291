/*
 * Converts a stored option row into a data-layer option.
 */
package com.welriria.packages.search.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOption
import com.welriria.packages.search.data.entities.DataSearchFilterOption

/**
 * Every option mapped by one instance receives this same metadata list.
 */
class DBSearchFilterOptionToDataSearchFilterOptionMapper(val metadata: List<String>) : Mapper<DBSearchFilterOption, DataSearchFilterOption>() {

    override fun map(value: DBSearchFilterOption): DataSearchFilterOption =
        DataSearchFilterOption(
            value.isSelected ?: false,
            value.value,
            value.caption,
            value.count,
            metadata
        )
}
