/*
 * Maps one row of the BookingSkiMaterial table through ORMLite. Each row links a booking number to
 * a ski material item, and holds the participant, barcode, description and rental dates that
 * belong to that item. The generated primary key identifies the row. The booking number and ski
 * material id together form a unique combination. The copy method lets a stored row take over the
 * values of a newer instance in place.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity
import java.util.Date

@DatabaseTable(tableName = "BookingSkiMaterial")
data class DBBookingSkiMaterial(@DatabaseField(columnName = "PRIMARY", generatedId = true) private val primary: Int = 0,
                                @DatabaseField(columnName = "bookingNumber", uniqueCombo = true) var bookingNumber: Long? = null,
                                @DatabaseField(columnName = "skiMaterialId", uniqueCombo = true) var skiMaterialId: String? = null,
                                @DatabaseField(columnName = "participantId") var participantId: Long? = null,
                                @DatabaseField(columnName = "firstName") var firstName: String? = null,
                                @DatabaseField(columnName = "lastName") var lastName: String? = null,
                                @DatabaseField(columnName = "ageCategory") var ageCategory: String? = null,
                                @DatabaseField(columnName = "barcode") var barcode: String? = null,
                                @DatabaseField(columnName = "description") var description: String? = null,
                                @DatabaseField(columnName = "startDate") var startDate: Date? = null,
                                @DatabaseField(columnName = "endDate") var endDate: Date? = null,
                                @DatabaseField(columnName = "isNew") var isNew: Boolean = false,
                                @DatabaseField(columnName = "position") var position: Int? = null) : Entity<DBBookingSkiMaterial> {

    /**
     * Overwrites this row's fields with the given entity's values, nulls included, so a null
     * barcode in the source clears the stored barcode. The skiMaterialId, position and generated
     * primary key are not touched, so the row keeps its identity and position value.
     */
    override fun copy(entity: DBBookingSkiMaterial) = entity.let {
        bookingNumber = it.bookingNumber
        participantId = it.participantId
        firstName = it.firstName
        lastName = it.lastName
        ageCategory = it.ageCategory
        barcode = it.barcode
        description = it.description
        startDate = it.startDate
        endDate = it.endDate
        isNew = it.isNew
    }
}
