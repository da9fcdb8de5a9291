/*
 * Copies an API booking extra's type and URL into a database row linked to the booking number
 * passed to the constructor, which is exposed as a public property.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingExtra
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingExtra
import com.welriria.core.classes.Mapper

class ApiBookingExtraToDBBookingExtraMapper(val bookingNumber: Long) :
    Mapper<ApiBookingExtra, DBBookingExtra>() {

    override fun map(value: ApiBookingExtra): DBBookingExtra =
        DBBookingExtra(
            bookingNumber = bookingNumber,
            type = value.type,
            url = value.url
        )
}
