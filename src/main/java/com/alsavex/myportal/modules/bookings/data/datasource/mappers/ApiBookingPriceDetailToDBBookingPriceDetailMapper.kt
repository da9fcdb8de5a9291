/*
 * Flattens one API price-detail line into a single database row. The total price and the unit
 * price each become three columns (amount, currency symbol and currency code), while description
 * and quantity pass through unchanged.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingPriceDetail
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPriceDetail
import com.welriria.core.classes.Mapper

internal class ApiBookingPriceDetailToDBBookingPriceDetailMapper :
    Mapper<ApiBookingPriceDetail, DBBookingPriceDetail>() {

    override fun map(value: ApiBookingPriceDetail): DBBookingPriceDetail {
        // Each nested read uses safe calls, so a missing price, or a price without a currency,
        // yields null columns instead of an exception.
        return DBBookingPriceDetail(
            totalAmount = value.totalPrice?.amount,
            totalSymbol = value.totalPrice?.currency?.symbol,
            totalCode = value.totalPrice?.currency?.code,
            description = value.description,
            quantity = value.quantity,
            unitAmount = value.unitPrice?.amount,
            unitSymbol = value.unitPrice?.currency?.symbol,
            unitCode = value.unitPrice?.currency?.code,
        )
    }
}
