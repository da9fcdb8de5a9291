package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.BookingPreference
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPreference
import com.welriria.core.classes.Mapper

class DBBookingPreferenceToBookingPreferenceMapper: Mapper<DBBookingPreference, BookingPreference>() {

    override fun map(value: DBBookingPreference): BookingPreference {
        // A direct field copy: the booking number, preference id, code and
        // description are passed through unchanged.
        return BookingPreference(
            bookingNumber = value.bookingNumber,
            preferenceId = value.preferenceId,
            code = value.code,
            description = value.description
        )
    }

}
