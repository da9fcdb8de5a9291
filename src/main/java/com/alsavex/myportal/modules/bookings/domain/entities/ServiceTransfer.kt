/*
 * Holds one transfer service of a booking as an immutable value. Only serviceId and bookingNumber
 * are required; every other field defaults to null, so a partial record can be built with named
 * arguments.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

import java.util.Date

data class ServiceTransfer(
    val serviceId: Long,
    val bookingNumber: Long,
    val transferType: TransferType? = null,
    val code: String? = null,
    val name: String? = null,
    val typeDescription: String? = null,
    val typeOfService: String? = null,
    val serviceLevel: String? = null,
    val startDate: Date? = null,
    val endDate: Date? = null,
    val productId: Long? = null,
    val position: Int? = null,
    val participants: List<Participant>? = null,
) {
    /**
     * A null transferType is a separate state from NO_TRANSFER.
     */
    enum class TransferType {
        NORMAL,
        PRIVATE,
        NO_TRANSFER
    }
}
