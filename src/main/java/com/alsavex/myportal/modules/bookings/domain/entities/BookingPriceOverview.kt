/*
 * Immutable summary of a booking's amounts and payment due dates; every field is nullable and
 * defaults to null.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

import java.util.Date

data class BookingPriceOverview(
    val bookingNumber: Long? = null,
    val code: String? = null,
    val symbol: String? = null,
    val totalAmount: Double? = null,
    val totalAmountDueDate: Date? = null,
    val downPaymentAmount: Double? = null,
    val downPaymentDueDate: Date? = null,
    val amountAlreadyPaid: Double? = null
)
