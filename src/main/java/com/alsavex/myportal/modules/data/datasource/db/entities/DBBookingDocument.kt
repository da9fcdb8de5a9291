/*
 * Maps one document of a booking onto a row of the ORMLite table BookingDocument. The combination
 * of booking number, name, url and type is declared unique, so a given document is stored only
 * once per booking. copy moves another entity's data fields into this one.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "BookingDocument")
data class DBBookingDocument(
        @DatabaseField(columnName = "PRIMARY", generatedId = true)
        private val primary: Int = 0,

        @DatabaseField(columnName = "bookingNumber", uniqueCombo = true)
        var bookingNumber: Long? = null,

        @DatabaseField(columnName = "name", uniqueCombo = true)
        var name: String? = null,

        @DatabaseField(columnName = "url", uniqueCombo = true)
        var url: String? = null,

        @DatabaseField(columnName = "type", uniqueCombo = true)
        var type: String? = null,

        @DatabaseField(columnName = "isNew")
        var isNew: Boolean = false,

        @DatabaseField(columnName = "position")
        var position: Int? = null
) : Entity<DBBookingDocument> {
    /**
     * isNew and the generated key are not assigned here, so this object keeps its own values for
     * both.
     */
    override fun copy(entity: DBBookingDocument) {
        this.bookingNumber = entity.bookingNumber
        this.type = entity.type
        this.name = entity.name
        this.url = entity.url
        this.position = entity.position
    }
}
