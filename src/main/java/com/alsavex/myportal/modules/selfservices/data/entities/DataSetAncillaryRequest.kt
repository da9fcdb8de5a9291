/*
 * Carries an ancillary change request: its operation type, option, participants, optional period,
 * quantity and, when present, the ancillary being replaced.
 */
package com.alsavex.myportal.modules.selfservices.data.entities

import java.util.Date

data class DataSetAncillaryRequest(
    val date: Date,
    val operationType: DataSetAncillaryRequestOperationType,
    val optionId: String,
    val participantIds: List<Long>,
    val startDate: Date?,
    val endDate: Date?,
    val quantity: Int,
    val oldAncillary: DataSetAncillaryRequestOldAncillary?
)
