/*
 * Stores one price line of a booking as an ORMLite row in the BookingPriceDetail table, keyed by a
 * generated id and identified by booking number plus position. The copy method lets an existing
 * object take another instance's values while keeping its own id.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "BookingPriceDetail")
data class DBBookingPriceDetail(
        @DatabaseField(columnName = "PRIMARY", generatedId = true)
        private val primary: Int = 0,

        @DatabaseField(columnName = "bookingNumber", uniqueCombo = true)
        var bookingNumber: Long? = null,

        @DatabaseField(columnName = "position", uniqueCombo = true)
        var position: Int? = null,

        @DatabaseField(columnName = "quantity")
        var quantity: Int? = null,

        @DatabaseField(columnName = "description")
        var description: String? = null,

        @DatabaseField(columnName = "unitAmount")
        var unitAmount: Double? = 0.0,

        @DatabaseField(columnName = "unitCode")
        var unitCode: String? = null,

        @DatabaseField(columnName = "unitSymbol")
        var unitSymbol: String? = null,

        @DatabaseField(columnName = "totalAmount")
        var totalAmount: Double? = 0.0,

        @DatabaseField(columnName = "totalCode")
        var totalCode: String? = null,

        @DatabaseField(columnName = "totalSymbol")
        var totalSymbol: String? = null
) : Entity<DBBookingPriceDetail> {
    /**
     * Copies every column except the generated id, so the new bookingNumber and position must
     * still form a unique pair when saved.
     */
    override fun copy(entity: DBBookingPriceDetail) {
        bookingNumber = entity.bookingNumber
        position = entity.position
        quantity = entity.quantity
        description = entity.description
        unitAmount = entity.unitAmount
        unitSymbol = entity.unitSymbol
        unitCode = entity.unitCode
        totalAmount = entity.totalAmount
        totalCode = entity.totalCode
        totalSymbol = entity.totalSymbol
    }
}
