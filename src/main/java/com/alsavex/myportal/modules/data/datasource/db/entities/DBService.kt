/*
 * Maps one booked service to a row of the ORMLite "Service" table, where every column may be null
 * and the table generates serviceId on insert. The entity can also take its column values from
 * another instance through copy, which lets an existing row be updated in place without changing
 * its identity.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity
import java.util.Date

@DatabaseTable(tableName = "Service")
data class DBService (
    @DatabaseField(generatedId = true, columnName = "serviceId")
    var serviceId: Long? = null,

    @DatabaseField(columnName = "bookingNumber")
    var bookingNumber: Long? = null,

    @DatabaseField(columnName = "code")
    var code: String? = null,

    @DatabaseField(columnName = "name")
    var name: String? = null,

    @DatabaseField(columnName = "typeDescription")
    var typeDescription: String? = null,

    @DatabaseField(columnName = "typeOfService")
    var typeOfService: String? = null,

    @DatabaseField(columnName = "serviceLevel")
    var serviceLevel: String? = null,

    @DatabaseField(columnName = "startDate")
    var startDate: Date? = null,

    @DatabaseField(columnName = "endDate")
    var endDate: Date? = null,

    @DatabaseField(columnName = "productId")
    var productId: Long? = null,

    @DatabaseField(columnName = "position")
    var position: Int? = null,

    var participantIds: List<Long>? = null,

    var participants: List<DBParticipant>? = null
): Entity<DBService> {
    /**
     * Overwrites every mapped column except serviceId, so this object keeps its generated key.
     * Both participant lists are left unchanged.
     */
    override fun copy(entity: DBService) {
        bookingNumber = entity.bookingNumber
        code = entity.code
        name = entity.name
        typeDescription = entity.typeDescription
        typeOfService = entity.typeOfService
        serviceLevel = entity.serviceLevel
        startDate = entity.startDate
        endDate = entity.endDate
        productId = entity.productId
        position = entity.position
    }
}
