/*
 * Turns a stored booking extra into the domain BookingExtra; a missing booking number becomes 0
 * and a missing url becomes an empty string.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.BookingExtra
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingExtra
import com.welriria.core.classes.Mapper

class DBBookingExtraToBookingExtraMapper: Mapper<DBBookingExtra, BookingExtra>() {

    override fun map(value: DBBookingExtra): BookingExtra {
        // A null type makes the safe call yield null, which falls to else. Any type other than the
        // taxi identifier, compared ignoring case, becomes UNKNOWN.
        val type = when (value.type?.equals(BookingsDataProvider.BookingExtraType.TAXI_TO_AIRPORT.identifier, ignoreCase = true)) {
            true -> BookingExtra.Type.TAXI_TO_AIRPORT
            else -> BookingExtra.Type.UNKNOWN
        }
        return BookingExtra(
            bookingNumber = value.bookingNumber ?: 0,
            type = type,
            url = value.url ?: ""
        )
    }

}
