package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.BookingAccommodation
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingAccommodation
import com.welriria.core.classes.Mapper

class DBBookingAccommodationToBookingAccommodationMapper: Mapper<DBBookingAccommodation, BookingAccommodation>() {

    /**
     * A direct field copy, and position is carried over so list
     * order can be kept.
     */
    override fun map(value: DBBookingAccommodation): BookingAccommodation =
        BookingAccommodation(
            bookingNumber = value.bookingNumber,
            accommodationId = value.accommodationId,
            accommodationName = value.accommodationName,
            position = value.position
        )

}
