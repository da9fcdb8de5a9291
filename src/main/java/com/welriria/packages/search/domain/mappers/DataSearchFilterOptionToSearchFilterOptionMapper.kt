/*
 * Converts filter options between the data and domain shapes field by field, copying selection,
 * value, caption and count, and passing metadata to the metadata mapper in each direction.
 */
package com.welriria.packages.search.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.search.data.entities.DataSearchFilterOption
import com.welriria.packages.search.domain.entities.SearchFilterOption

class DataSearchFilterOptionToSearchFilterOptionMapper : Mapper<DataSearchFilterOption, SearchFilterOption>() {

    override fun map(value: DataSearchFilterOption) = SearchFilterOption(
        isSelected = value.isSelected,
        value = value.value,
        caption = value.caption,
        count = value.count,
        metadata = DataSearchFilterOptionMetadataToDBSearchFilterOptionMetadata().map(value.metadata)
    )

    /**
     * Each call creates a new metadata mapper; that mapper keeps no state, so sharing one instance
     * would give the same result.
     */
    fun reverseMap(value: SearchFilterOption) = DataSearchFilterOption(
        isSelected = value.isSelected,
        value = value.value,
        caption = value.caption,
        count = value.count,
        metadata = DataSearchFilterOptionMetadataToDBSearchFilterOptionMetadata().reverseMap(value.metadata)
    )

}
