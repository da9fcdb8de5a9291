package com.alsavex.myportal.modules.selfservices.data.entities

import java.util.Date

/**
 * One option of an ancillary: price is the one price, prices the dedicated prices of some
 * participants; either may be null.
 */
data class DataAncillaryOption(
    val optionId: String,
    val name: String? = null,
    val price: DataPrice? = null,
    val prices: List<DataAncillaryOptionPrice>? = null,
    val pricePercentage: Double? = null,
    val priceType: DataPriceType? = null,
    val assignableToParticipants: List<Long>? = null,
    val startDate: Date? = null,
    val endDate: Date? = null
)
