/*
 * Stores the price summary of one booking as an ORMLite row in the BookingPriceOverview table,
 * keyed directly by booking number rather than a generated id. The copy method takes over every
 * column from another instance, the key included.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity
import java.util.Date

@DatabaseTable(tableName = "BookingPriceOverview")
data class DBBookingPriceOverview(
        @DatabaseField(columnName = "bookingNumber", id = true)
        var bookingNumber: Long? = null,

        @DatabaseField(columnName = "totalAmount")
        var totalAmount: Double? = 0.0,

        @DatabaseField(columnName = "totalAmountDueDate")
        var totalAmountDueDate: Date? = null,

        @DatabaseField(columnName = "downPaymentAmount")
        var downPaymentAmount: Double? = null,

        @DatabaseField(columnName = "downPaymentDueDate")
        var downPaymentDueDate: Date? = null,

        @DatabaseField(columnName = "amountAlreadyPaid")
        var amountAlreadyPaid: Double? = 0.0,

        @DatabaseField(columnName = "code")
        var code: String? = null,

        @DatabaseField(columnName = "symbol")
        var symbol: String? = null
) : Entity<DBBookingPriceOverview> {
    /**
     * Unlike the detail entity, this also copies bookingNumber, which is the id here, so the
     * target object takes on the source's key.
     */
    override fun copy(entity: DBBookingPriceOverview) {
        bookingNumber = entity.bookingNumber
        totalAmount = entity.totalAmount
        symbol = entity.symbol
        code = entity.code
        amountAlreadyPaid = entity.amountAlreadyPaid
        downPaymentAmount = entity.downPaymentAmount
        downPaymentDueDate = entity.downPaymentDueDate
        totalAmountDueDate = entity.totalAmountDueDate
    }
}
