/*
 * Wraps a list of strings into SearchFilterOptionMetadata and unwraps it again, so both directions
 * carry the same values list unchanged.
 */
package com.welriria.packages.search.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.search.domain.entities.SearchFilterOptionMetadata

class DataSearchFilterOptionMetadataToDBSearchFilterOptionMetadata : Mapper<List<String>, SearchFilterOptionMetadata>() {

    override fun map(value: List<String>) = SearchFilterOptionMetadata(
        values = value
    )

    fun reverseMap(value: SearchFilterOptionMetadata) = value.values

}
