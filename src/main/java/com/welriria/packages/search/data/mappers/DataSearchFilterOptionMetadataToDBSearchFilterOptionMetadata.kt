/*
 * Wraps a data-layer metadata string as a database row tied to the filter id given at
 * construction.
 */
package com.welriria.packages.search.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionMetadata

class DataSearchFilterOptionMetadataToDBSearchFilterOptionMetadata(
    private val filterId: Long
) : Mapper<String, DBSearchFilterOptionMetadata>() {

    override fun map(value: String): DBSearchFilterOptionMetadata =
        DBSearchFilterOptionMetadata(filterId = filterId, value = value)
}
