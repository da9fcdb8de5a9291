/*
 * Represents a bus transfer within a booking: the Service fields plus departure and arrival places
 * and times and a travel direction. Unlike Service, it requires bookingNumber and serviceId.
 * Direction flags compare the direction text with the companion constants, ignoring case.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

import java.util.Date

data class ServiceBus(
    val bookingNumber: Long,
    val serviceId: Long,
    val productId: Long? = null,
    val code: String? = null,
    val name: String? = null,
    val typeDescription: String? = null,
    val typeOfService: String? = null,
    val serviceLevel: String? = null,
    val startDate: Date? = null,
    val endDate: Date? = null,
    val participants: List<Participant>? = null,
    val departureCity: String? = null,
    val departureLocation: String? = null,
    val arrivalCity: String? = null,
    val arrivalLocation: String? = null,
    val departureDateAndTime: Date? = null,
    val arrivalDateAndTime: Date? = null,
    val direction: String? = null, // Inbound, Outbound
    val isInformationAvailable: Boolean = false
) {
    companion object
    {
        const val INBOUND = "Inbound"
        const val OUTBOUND = "Outbound"
    }
    /**
     * For example, direction "INBOUND" gives true; a null direction falls to false through the
     * elvis, and any other text makes both flags false.
     */
    val isInbound: Boolean
        get() = direction?.equals(INBOUND, ignoreCase = true) ?: false

    val isOutbound: Boolean
        get() = direction?.equals(OUTBOUND, ignoreCase = true) ?: false
}
