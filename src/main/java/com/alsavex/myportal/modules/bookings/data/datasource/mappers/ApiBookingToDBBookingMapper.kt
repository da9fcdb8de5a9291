/*
 * Turns an API booking into a database booking with its accommodations embedded. Each API location
 * becomes a DBBookingAccommodation tagged with the booking number, so every accommodation row can
 * be linked back to its booking. The remaining booking fields are copied as they are.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBooking
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBooking
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingAccommodation
import com.welriria.core.classes.Mapper

/**
 * The output type is nullable, as BookingsDataManager checks each mapped booking before storing it.
 */
internal class ApiBookingToDBBookingMapper : Mapper<ApiBooking, DBBooking?>() {

    override fun map(value: ApiBooking): DBBooking? {
        // A fresh list is built, so the booking always receives a non-null accommodation list,
        // which is empty when the booking has no locations.
        val accommodation = mutableListOf<DBBookingAccommodation>()
        // This check only guards the loop, since forEach over an empty list would add nothing
        // anyway.
        if (value.locations.isNotEmpty()) {
            value.locations.forEach { item ->
                accommodation.add(DBBookingAccommodation(
                    bookingNumber = value.bookingNumber,
                    accommodationId = item.accommodationId,
                    accommodationName = item.accommodationName
                ))
            }
        }

        // Although the declared return type is nullable, this method always returns a booking.
        return DBBooking(
            bookingNumber = value.bookingNumber,
            bookingDate = value.bookingDate,
            publicationCode = value.publicationCode,
            departureDate = value.departureDate,
            returnDate = value.returnDate,
            holidayStatus = value.holidayStatus,
            bookingName = value.bookingName,
            bookingImageUrl = value.bookingImageUrl,
            accommodations = accommodation
        )
    }
}
