/*
 * Copies a stored booking price line into the domain BookingPriceDetail field by field, with no
 * conversion or defaults.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.BookingPriceDetail
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPriceDetail
import com.welriria.core.classes.Mapper

class DBBookingPriceDetailToBookingPriceDetailMapper: Mapper<DBBookingPriceDetail, BookingPriceDetail>() {

    override fun map(value: DBBookingPriceDetail): BookingPriceDetail {
        // Unit and total values each travel as three separate fields: amount, code and symbol. A
        // new price attribute has to be added to both the database entity and the domain entity
        // here.
        return BookingPriceDetail(
            bookingNumber = value.bookingNumber,
            position = value.position,
            quantity = value.quantity,
            description = value.description,
            unitAmount = value.unitAmount,
            unitCode = value.unitCode,
            unitSymbol = value.unitSymbol,
            totalAmount = value.totalAmount,
            totalCode = value.totalCode,
            totalSymbol = value.totalSymbol
        )
    }

}
