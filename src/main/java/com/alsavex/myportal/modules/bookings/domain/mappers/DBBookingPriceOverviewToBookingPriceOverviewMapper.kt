package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.BookingPriceOverview
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPriceOverview
import com.welriria.core.classes.Mapper

class DBBookingPriceOverviewToBookingPriceOverviewMapper(): Mapper<DBBookingPriceOverview, BookingPriceOverview>() {

    /**
     * Down payment values map to deposit and amountAlreadyPaid maps to amountPaid; reverseMap
     * below must keep the same pairing.
     */
    override fun map(value: DBBookingPriceOverview): BookingPriceOverview {
        return BookingPriceOverview(
            bookingId = value.bookingNumber,
            code = value.code,
            symbol = value.symbol,
            totalPrice = value.totalAmount,
            totalPriceDueDate = value.totalAmountDueDate,
            deposit = value.downPaymentAmount,
            depositDueDate = value.downPaymentDueDate,
            amountPaid = value.amountAlreadyPaid
        )
    }

    /**
     * This is the exact inverse of map, so an overview survives a round trip to the stored form
     * unchanged.
     */
    fun reverseMap(value: BookingPriceOverview): DBBookingPriceOverview {
        return DBBookingPriceOverview(
            bookingNumber = value.bookingId,
            code = value.code,
            symbol = value.symbol,
            totalAmount = value.totalPrice,
            totalAmountDueDate = value.totalPriceDueDate,
            downPaymentAmount = value.deposit,
            downPaymentDueDate = value.depositDueDate,
            amountAlreadyPaid = value.amountPaid
        )
    }

}
