/*
 * Pairs groupCode and optionId with an optional list of Long ids, null by default.
 */
package com.alsavex.myportal.modules.selfservices.data.entities

data class DataSelectedAncillaryOption(
    val groupCode: String,
    val optionId: String,
    val participantIds: List<Long>? = null,
)
