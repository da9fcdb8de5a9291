/*
 * Holds an accommodation together with its start and end dates, either of which may be null.
 */
package com.alsavex.myportal.modules.bookings.presentation.entities

import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation

import java.util.Date

data class AccommodationWithDates(
        val startDate: Date?,
        val endDate: Date?,
        val accommodation: Accommodation
)
