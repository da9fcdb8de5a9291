/*
 * Holds one bus transfer service of a booking as an immutable value, in which only the two ids are
 * required and every other field defaults to null or to an UNKNOWN enum; the direction checks
 * compare the free-text direction code with two constants.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

import java.util.Date

data class ServiceBusTransfer(
    val serviceId: Long,
    val bookingNumber: Long,
    val typeOfService: String? = null,
    val serviceLevel: String? = null,
    val startDate: Date? = null,
    val endDate: Date? = null,
    val remarks: String? = null,
    val status: Status = Status.UNKNOWN,
    val transferDirection: String? = null,
    val transferType: TransferType = TransferType.UNKNOWN,
    val pickupLocation: String? = null,
    val pickupTime: Date? = null,
    val pickupLocationLatitude: Double? = null,
    val pickupLocationLongitude: Double? = null,
    val position: Int? = null,
    val participants: List<Participant>? = null,
) {

    /**
     * Matching ignores case, and a null or unmatched direction makes both this and isOutbound
     * return false, so a transfer can be neither inbound nor outbound.
     */
    fun isInbound(): Boolean = transferDirection.equals(INBOUND, ignoreCase = true)
    fun isOutbound(): Boolean = transferDirection.equals(OUTBOUND, ignoreCase = true)

    enum class Status {
        CREATED,
        MODIFIED,
        CANCELED,
        UNKNOWN
    }

    enum class TransferType {
        TRANSFER,
        PRIVATE,
        DIRECT,
        PRIORITY,
        UNKNOWN
    }

    companion object {
        const val INBOUND = "D"
        const val OUTBOUND = "A"
    }
}
