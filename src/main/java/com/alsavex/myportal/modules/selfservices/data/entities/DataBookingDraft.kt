/*
 * Immutable data holder for a booking draft, grouping DataPrice amounts, DataParticipant entries
 * and ancillary lists.
 */
package com.alsavex.myportal.modules.selfservices.data.entities

import java.util.Date

/**
 * Only the three identifiers are required; every other field defaults to null, so callers must
 * null-check before use.
 */
data class DataBookingDraft(
    val bookingDraftId: String,
    val bookingNumber: Long,
    val publicationCode: String,
    val dueDatePayment: Date? = null,
    val hasMandatoryPayment: Boolean? = null,
    val averagePrice: DataPrice? = null,
    val totalPrice: DataPrice? = null,
    val paidAmount: DataPrice? = null,
    val downPaymentAmount: DataPrice? = null,
    val participants: List<DataParticipant>? = null,
    val ancillaryRules: List<DataAncillaryRule>? = null,
    val selectedAncillaryOptions: List<DataSelectedAncillaryOption>? = null,
    val availableAncillaries: List<DataAncillary>? = null
)
