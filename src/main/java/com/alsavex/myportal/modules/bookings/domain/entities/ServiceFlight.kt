/*
 * Holds one flight service of a booking, with its route, times and participants, and derives
 * direction and check-in eligibility from the flight direction, the flight number prefix and the
 * external flag.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

import java.util.Date

data class ServiceFlight(
        val bookingNumber: Long,
        val serviceId: Long,
        val code: String? = null,
        val name: String? = null,
        val typeDescription: String? = null,
        val typeOfService: String? = null,
        val groupCode: String? = "",
        val serviceLevel: String? = null,
        val startDate: Date? = null,
        val endDate: Date? = null,
        val flightDirection: String? = "",
        val flightNumber: String? = "",
        val departureAirportCode: String? = null,
        val departureAirportName: String? = null,
        val departureDateAndTime: Date? = null,
        val arrivalAirportCode: String? = null,
        val arrivalAirportName: String? = null,
        val arrivalDateAndTime: Date? = null,
        val isExternal: Boolean = false,
        val isInformationAvailable: Boolean = false,
        val participants: List<Participant>? = null
) {
    companion object {
        const val OUTBOUND = "Outbound"
        const val INBOUND = "Inbound"

        /**
         * Matched case-sensitively at the start of flightNumber, so "hv123" does not count.
         */
        const val FLIGHT_NUMBER_TRANSAVIA_PREFIX = "HV"

        const val ONLINE_CHECK_IN_HOURS = 48
        const val AIRPORT_CHECK_IN_HOURS = 4
    }

    /**
     * Case-insensitive, so "inbound" matches; a null or empty direction makes both this and
     * isOutbound false.
     */
    val isInbound: Boolean get() = flightDirection?.equals(INBOUND, ignoreCase = true) == true

    val isOutbound: Boolean get() = flightDirection?.equals(OUTBOUND, ignoreCase = true) == true

    val isFromTransavia: Boolean get() = flightNumber?.startsWith(FLIGHT_NUMBER_TRANSAVIA_PREFIX) == true

    /**
     * False whenever the flight is external, even with an HV flight number.
     */
    val isOnlineCheckInAvailable: Boolean get() = isFromTransavia && !isExternal
}
