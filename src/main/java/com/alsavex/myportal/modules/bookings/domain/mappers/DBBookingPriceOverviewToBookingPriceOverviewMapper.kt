/*
 * Converts booking price overviews between the database entity and the domain entity in both
 * directions. map and reverseMap copy the same eight fields under the same names, so converting
 * one way and back gives equal field values. A field added to either entity has to be added in
 * both methods.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.BookingPriceOverview
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPriceOverview
import com.welriria.core.classes.Mapper

class DBBookingPriceOverviewToBookingPriceOverviewMapper(): Mapper<DBBookingPriceOverview, BookingPriceOverview>() {

    /**
     * A direct field copy: the domain overview keeps the stored names.
     */
    override fun map(value: DBBookingPriceOverview): BookingPriceOverview {
        return BookingPriceOverview(
            bookingNumber = value.bookingNumber,
            code = value.code,
            symbol = value.symbol,
            totalAmount = value.totalAmount,
            totalAmountDueDate = value.totalAmountDueDate,
            downPaymentAmount = value.downPaymentAmount,
            downPaymentDueDate = value.downPaymentDueDate,
            amountAlreadyPaid = value.amountAlreadyPaid
        )
    }

    /**
     * This is not an override of the Mapper base, so it can only be reached through this class
     * type, not through a Mapper reference.
     */
    fun reverseMap(value: BookingPriceOverview): DBBookingPriceOverview {
        return DBBookingPriceOverview(
            bookingNumber = value.bookingNumber,
            code = value.code,
            symbol = value.symbol,
            totalAmount = value.totalAmount,
            totalAmountDueDate = value.totalAmountDueDate,
            downPaymentAmount = value.downPaymentAmount,
            downPaymentDueDate = value.downPaymentDueDate,
            amountAlreadyPaid = value.amountAlreadyPaid
        )
    }

}
