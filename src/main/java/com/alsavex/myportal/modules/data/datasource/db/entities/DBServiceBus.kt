/*
 * Maps one bus service row of the ServiceBus table through ORMLite annotations and lets a stored
 * row take over another instance's values through copy. Only properties with a DatabaseField
 * annotation become columns. The two participant lists carry no annotation, so ORMLite neither
 * stores nor loads them, and they must be filled separately.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity
import java.util.Date

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor that
 * ORMLite uses to build rows. A null serviceId lets generatedId assign the key on insert.
 */
@DatabaseTable(tableName = "ServiceBus")
data class DBServiceBus(
    @DatabaseField(columnName = "serviceId", generatedId = true)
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

    @DatabaseField(columnName = "departureCity")
    var departureCity: String? = null,

    @DatabaseField(columnName = "departureLocation")
    var departureLocation: String? = null,

    @DatabaseField(columnName = "arrivalCity")
    var arrivalCity: String? = null,

    @DatabaseField(columnName = "arrivalLocation")
    var arrivalLocation: String? = null,

    @DatabaseField(columnName = "departureDateAndTime")
    var departureDateAndTime: Date? = null,

    @DatabaseField(columnName = "arrivalDateAndTime")
    var arrivalDateAndTime: Date? = null,

    @DatabaseField(columnName = "direction")
    var direction: String? = null,

    @DatabaseField(columnName = "isInformationAvailable")
    var isInformationAvailable: Boolean = false,

    var participantIds: List<Long>? = null,
    var participants: List<DBParticipant>? = null
) : Entity<DBServiceBus> {

    // Takes over the stored columns of entity; the id and participants stay as they are.
    override fun copy(entity: DBServiceBus) {
        // This override is separate from the data class's generated copy(...), which returns a new
        // instance. It instead overwrites this object field by field, so each new DatabaseField
        // column needs its own line here or it keeps its old value.
        this.bookingNumber = entity.bookingNumber
        this.code = entity.code
        this.name = entity.name
        this.typeDescription = entity.typeDescription
        this.typeOfService = entity.typeOfService
        this.serviceLevel = entity.serviceLevel
        this.startDate = entity.startDate
        this.endDate = entity.endDate
        this.productId = entity.productId
        this.departureCity = entity.departureCity
        this.departureLocation = entity.departureLocation
        this.arrivalCity = entity.arrivalCity
        this.arrivalLocation = entity.arrivalLocation
        this.departureDateAndTime = entity.departureDateAndTime
        this.arrivalDateAndTime = entity.arrivalDateAndTime
        this.direction = entity.direction
        // This is a non-null Boolean, so a source built with defaults always sets it back to
        // false, unlike the nullable fields, which may copy null.
        this.isInformationAvailable = entity.isInformationAvailable
        this.position = entity.position
    }
}
