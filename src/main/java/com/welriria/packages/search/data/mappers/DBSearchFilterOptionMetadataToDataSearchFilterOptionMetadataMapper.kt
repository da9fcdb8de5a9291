/*
 * Reduces a stored metadata row to its string value, dropping its filter id.
 */
package com.welriria.packages.search.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionMetadata

class DBSearchFilterOptionMetadataToDataSearchFilterOptionMetadataMapper :
    Mapper<DBSearchFilterOptionMetadata, String>() {

    override fun map(value: DBSearchFilterOptionMetadata): String =
        value.value
}
