/*
 * Ties an accommodation's id and name to a booking number and position; all default to null.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

data class BookingAccommodation(
    val bookingNumber: Long? = null,
    val accommodationId: Long? = null,
    val accommodationName: String? = null,
    val position: Int? = null
)
