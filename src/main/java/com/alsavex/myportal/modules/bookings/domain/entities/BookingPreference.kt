/*
 * Immutable value for one preference on a booking; every field is nullable and defaults to null.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

data class BookingPreference(
    val bookingNumber: Long? = null,
    val preferenceId: Long? = null,
    val code: String? = null,
    val description: String? = null
)
