/*
 * Turns one API metadata string into a database metadata row, stamping each row with the filter id
 * given at construction.
 */
package com.welriria.packages.search.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionMetadata

class ApiSearchFilterOptionMetadataToDBSearchFilterOptionMetadata(
    private val filterId: Long
) : Mapper<String, DBSearchFilterOptionMetadata>() {

    override fun map(value: String): DBSearchFilterOptionMetadata =
        DBSearchFilterOptionMetadata(filterId = filterId, value = value)
}
