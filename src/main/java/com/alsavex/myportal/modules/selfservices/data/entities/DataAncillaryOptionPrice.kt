package com.alsavex.myportal.modules.selfservices.data.entities

/**
 * A price that applies to the listed participants; a null list is kept as null.
 */
data class DataAncillaryOptionPrice(
    val price: DataPrice,
    val participantIds: List<Long>? = null
)
