/*
 * Holds a search result's total and the filters offered with it.
 */
package com.welriria.packages.search.data.entities

data class DataSearch(
    val total: Int,
    val filters: List<DataSearchFilter>
)
