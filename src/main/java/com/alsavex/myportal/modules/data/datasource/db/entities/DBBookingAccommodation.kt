/*
 * Maps one accommodation of a booking onto a row of the ORMLite table BookingAccommodation. Each
 * pair of booking number and accommodation id may appear only once. copy moves another entity's
 * values into this one field by field.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "BookingAccommodation")
data class DBBookingAccommodation(
        @DatabaseField(columnName = "PRIMARY", generatedId = true)
        private val primary: Int = 0,

        @DatabaseField(columnName = "bookingNumber", uniqueCombo = true)
        var bookingNumber: Long? = null,

        @DatabaseField(columnName = "accommodationId", uniqueCombo = true)
        var accommodationId: Long? = null,

        @DatabaseField(columnName = "accommodationName")
        var accommodationName: String? = null,

        @DatabaseField(columnName = "position")
        var position: Int? = 0
) : Entity<DBBookingAccommodation> {

    /**
     * The private generated key is not assigned here, so this object keeps its own row identity
     * while taking the other entity's data.
     */
    override fun copy(entity : DBBookingAccommodation) {
        this.bookingNumber = entity.bookingNumber
        this.accommodationId = entity.accommodationId
        this.accommodationName = entity.accommodationName
        this.position = entity.position
    }
}
