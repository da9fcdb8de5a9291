/*
 * Maps one extra link of a booking onto a row of the ORMLite table BookingExtra. It declares no
 * unique combination, so the schema does not reject repeated rows.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "BookingExtra")
data class DBBookingExtra(
    @DatabaseField(columnName = "PRIMARY", generatedId = true)
    private val primary: Int = 0,

    @DatabaseField(columnName = "bookingNumber")
    var bookingNumber: Long? = null,

    @DatabaseField(columnName = "type")
    var type: String? = null,

    @DatabaseField(columnName = "url")
    var url: String? = null,

    @DatabaseField(columnName = "position")
    var position: Int = 0
) : Entity<DBBookingExtra> {

    /**
     * Only type and url are taken over; booking number, position and the generated key keep this
     * object's values.
     */
    override fun copy(entity : DBBookingExtra) {
        this.type = entity.type
        this.url = entity.url
    }
}
