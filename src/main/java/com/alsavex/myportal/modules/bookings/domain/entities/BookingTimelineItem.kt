package com.alsavex.myportal.modules.bookings.domain.entities

import java.util.Date

/**
 * Represents a timeline item generated from booking data
 *
 * @param type Timeline item type
 * @param title Timeline item title
 * @param description Timeline item description
 * @param date Timeline item date
 * @param state Timeline item state
 * @param links Timeline item links
 */
data class BookingTimelineItem @JvmOverloads constructor(
    val type: Type? = null,
    val title: BookingTimelineText? = null,
    val description: BookingTimelineText? = null,
    val date: Date? = null,
    val state: State? = null,
    val links: List<BookingTimelineLink>? = null,
) {
    /**
     * Kind of timeline entry. All fields on the item are nullable, so consumers must handle a
     * missing type.
     */
    enum class Type {
        BOOKING_DATE,
        INVOICE,
        DOWN_PAYMENT,
        FULL_PAYMENT,
        TICKETS_AND_VOUCHERS,
        BAGGAGE,
        CHECK_IN_ONLINE,
        CHECK_IN_AIRPORT,
        DEPARTURE_DATE,
        REVIEW,
        ACCOMMODATION_CHANGE,
        TRANSFER
    }

    /**
     * Progress of a timeline entry. ACTION_REQUIRED marks steps still needing the customer's
     * input, PENDING those waiting without it.
     */
    enum class State {
        DONE,
        PENDING,
        ACTION_REQUIRED,
    }
}
