package com.alsavex.myportal.modules.selfservices.data.entities

/**
 * A group of options offered on a draft; a missing level or options list stays null.
 */
data class DataAncillary(
    val groupCode: String,
    val level: DataAncillaryLevel? = null,
    val options: List<DataAncillaryOption>? = null
)
