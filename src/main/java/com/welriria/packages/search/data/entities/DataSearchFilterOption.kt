/*
 * Holds one choice inside a search filter, with its metadata strings.
 */
package com.welriria.packages.search.data.entities

data class DataSearchFilterOption(
    val isSelected: Boolean,
    val value: String,
    val caption: String?,
    val count: Int?,
    val metadata: List<String>
)
