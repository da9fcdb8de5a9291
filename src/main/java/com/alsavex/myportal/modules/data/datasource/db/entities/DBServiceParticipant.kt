/*
 * Stores one ORMLite row in the ServiceParticipant table that ties a participant id to a service
 * id, a service type and a booking number.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

/**
 * All four uniqueCombo columns form one combined unique constraint, so rows may share any three
 * values but not all four; the generated PRIMARY column is the row key.
 */
@DatabaseTable(tableName = "ServiceParticipant")
data class DBServiceParticipant(@DatabaseField(columnName = "PRIMARY", generatedId = true) private val primary: Int = 0,
                                @DatabaseField(columnName = "bookingNumber", uniqueCombo = true) var bookingNumber: Long? = null,
                                @DatabaseField(columnName = "serviceId", uniqueCombo = true) var serviceId: Long? = null,
                                @DatabaseField(columnName = "serviceType", uniqueCombo = true) var serviceType: String? = null,
                                @DatabaseField(columnName = "participantId", uniqueCombo = true) var participantId: Long? = null) : Entity<DBServiceParticipant> {

    /**
     * Overwrites the four data columns from entity but never touches primary, so the receiver
     * keeps its own row identity.
     */
    override fun copy(entity: DBServiceParticipant) {
        bookingNumber = entity.bookingNumber
        serviceId = entity.serviceId
        serviceType = entity.serviceType
        participantId = entity.participantId
    }
}
