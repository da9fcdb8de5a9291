/*
 * Lists the holiday states a booking can take, including UNKNOWN.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

enum class BookingHolidayStatus {
    UPCOMING, PAST, CURRENT, CANCELLED_CORONA, UNKNOWN
}
