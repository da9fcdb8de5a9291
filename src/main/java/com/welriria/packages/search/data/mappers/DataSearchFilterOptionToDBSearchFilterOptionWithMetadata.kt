/*
 * Packs a data-layer option and its metadata into the database option-with-metadata form ready for
 * storage. The filter type comes from the constructor because the option itself does not carry it.
 */
package com.welriria.packages.search.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOption
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionWithMetadata
import com.welriria.packages.search.data.entities.DataSearchFilter
import com.welriria.packages.search.data.entities.DataSearchFilterOption

class DataSearchFilterOptionToDBSearchFilterOptionWithMetadata(
    private val filterType: DataSearchFilter.Type
) : Mapper<DataSearchFilterOption, DBSearchFilterOptionWithMetadata>() {

    override fun map(value: DataSearchFilterOption): DBSearchFilterOptionWithMetadata {
        // The data-layer type is converted to its database counterpart before it can go into the
        // stored row.
        val searchFilterType =
            DataSearchFilterTypeMapperToDBSearchFilterType().map(filterType)

        val filterOption =
            DBSearchFilterOption(
                null,
                searchFilterType,
                value.isSelected,
                value.value,
                value.caption,
                value.count
            )

        // Each metadata string becomes a row built with the filter id 0.
        val dbMetadata = DataSearchFilterOptionMetadataToDBSearchFilterOptionMetadata(0).map(value.metadata)

        return DBSearchFilterOptionWithMetadata(filterOption, dbMetadata)
    }
}
