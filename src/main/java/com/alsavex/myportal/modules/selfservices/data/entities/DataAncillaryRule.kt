package com.alsavex.myportal.modules.selfservices.data.entities

/**
 * The participants an option cannot be assigned to; null means none is excluded.
 */
data class DataAncillaryRule(
    val optionId: String,
    val participantIdsNotAssignable: List<Long>? = null
)
