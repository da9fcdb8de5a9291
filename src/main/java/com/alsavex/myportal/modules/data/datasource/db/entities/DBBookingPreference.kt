/*
 * Maps one preference of a booking onto a row of the ORMLite table BookingPreference. Each pair of
 * booking number and preference id is declared unique, and copy overwrites the four data fields
 * from another entity.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "BookingPreference")
data class DBBookingPreference(
        @DatabaseField(columnName = "PRIMARY", generatedId = true)
        private val primary: Int = 0,

        @DatabaseField(columnName = "bookingNumber", uniqueCombo = true)
        var bookingNumber: Long? = null,

        @DatabaseField(columnName = "preferenceId", uniqueCombo = true)
        var preferenceId: Long? = null,

        @DatabaseField(columnName = "code")
        var code: String? = null,

        @DatabaseField(columnName = "description")
        var description: String? = null
) : Entity<DBBookingPreference> {

    /**
     * The generated key is left as it is, so this object keeps its own row identity.
     */
    override fun copy(entity : DBBookingPreference) {
        this.bookingNumber = entity.bookingNumber
        this.preferenceId = entity.preferenceId
        this.code = entity.code
        this.description = entity.description
    }
}
