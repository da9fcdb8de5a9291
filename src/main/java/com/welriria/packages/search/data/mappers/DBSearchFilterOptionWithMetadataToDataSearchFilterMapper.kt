/*
 * Rebuilds a data-layer option from a stored option and its metadata rows.
 */
package com.welriria.packages.search.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionWithMetadata
import com.welriria.packages.search.data.entities.DataSearchFilterOption

class DBSearchFilterOptionWithMetadataToDataSearchFilterMapper :
    Mapper<DBSearchFilterOptionWithMetadata, DataSearchFilterOption>() {

    private val searchFilterMetadataMapper =
        DBSearchFilterOptionMetadataToDataSearchFilterOptionMetadataMapper()

    override fun map(value: DBSearchFilterOptionWithMetadata): DataSearchFilterOption {
        // The rows become plain strings first, because the option mapper takes them as a ready
        // list.
        val metadata = searchFilterMetadataMapper.map(value.metadata)

        // A new option mapper is built per call so each option gets only its own metadata.
        return DBSearchFilterOptionToDataSearchFilterOptionMapper(metadata).map(value.option)
    }
}
