/*
 * Pairs a booking number with an extra's Type and its url.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

data class BookingExtra(
    val bookingNumber: Long,
    val type: Type,
    val url: String,
) {
    enum class Type {
        TAXI_TO_AIRPORT,
        UNKNOWN,
    }
}
