/*
 * Gathers the full, down and already-paid amounts and their due dates from an API payment info
 * into one price overview row. The currency symbol and code are read only from the full payment,
 * so if that is missing both stay null even when the down payment has a currency.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingPaymentInfo
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPriceOverview
import com.welriria.core.classes.Mapper

class ApiBookingPaymentInfoToDBBookingPriceOverviewMapper :
    Mapper<ApiBookingPaymentInfo, DBBookingPriceOverview>() {

    override fun map(value: ApiBookingPaymentInfo): DBBookingPriceOverview =
        DBBookingPriceOverview(
            totalAmount = value.bookingFullPayment?.amount?.amount,
            totalAmountDueDate = value.bookingFullPayment?.dueDate,
            downPaymentAmount = value.bookingAmountDownPayment?.amount?.amount,
            downPaymentDueDate = value.bookingAmountDownPayment?.dueDate,
            amountAlreadyPaid = value.bookingAmountAlreadyPaid?.amount,
            symbol = value.bookingFullPayment?.amount?.currency?.symbol,
            code = value.bookingFullPayment?.amount?.currency?.code
        )
}
