/*
 * Immutable value for one line of a booking's price breakdown; every field is nullable and
 * defaults to null.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

data class BookingPriceDetail(
    val bookingNumber: Long? = null,
    val position: Int? = null,
    val quantity: Int? = null,
    val description: String? = null,
    val unitAmount: Double? = null,
    val unitCode: String? = null,
    val unitSymbol: String? = null,
    val totalAmount: Double? = null,
    val totalCode: String? = null,
    val totalSymbol: String? = null
)
