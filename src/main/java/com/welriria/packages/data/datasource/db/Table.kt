/*
 * Table names shared by the entity declarations and the DAO queries.
 */
package com.welriria.packages.data.datasource.db

object Table {
    const val SEARCH_FILTER_OPTION = "SearchFilterOption"
    const val SEARCH_FILTER_METADATA = "SearchFilterMetadata"
}
