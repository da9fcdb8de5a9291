/*
 * Holds the booking details passed with the Booking to buildAppAlarm.
 */
package com.alsavex.myportal.modules.bookings.alarms

import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.BookingDocument
import com.alsavex.myportal.modules.bookings.domain.entities.BookingExtra
import com.alsavex.myportal.modules.bookings.domain.entities.DestinationInfo

/**
 * accommodation and destinationInfo may be null; extras and documents are non-null lists that may
 * be empty.
 */
data class BookingsAppAlarmManagerParams(
        val accommodation: Accommodation?,
        val destinationInfo: DestinationInfo?,
        val extras: List<BookingExtra>,
        val documents: List<BookingDocument>,
        val openBookingOverviewScreen: Boolean)
