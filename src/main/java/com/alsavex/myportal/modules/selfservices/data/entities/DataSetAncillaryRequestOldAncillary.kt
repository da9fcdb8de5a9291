/*
 * Holds the option, participants and optional dates of the ancillary a request replaces.
 */
package com.alsavex.myportal.modules.selfservices.data.entities

import java.util.Date

data class DataSetAncillaryRequestOldAncillary (
    val optionId: String,
    val participantIds: List<Long>,
    val startDate: Date?,
    val endDate: Date?
)
