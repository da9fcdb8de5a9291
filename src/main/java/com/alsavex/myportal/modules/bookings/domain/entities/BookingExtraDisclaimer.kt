/*
 * Title and description of a booking extra disclaimer, both non-null.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

data class BookingExtraDisclaimer(
    val title: String,
    val description: String,
)
