/*
 * Maps one flight-service booking record onto the ORMLite table ServiceFlight and lets an existing
 * row object take over another's values in place. Only properties marked with DatabaseField become
 * columns. The participant lists carry no such mark, so they exist only in memory and are never
 * read from or written to the table.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity
import java.util.Date

/**
 * serviceId is generated by the database on insert, so it stays null until the row has been
 * created. The Boolean columns default to false rather than null, while every other column may be
 * null.
 */
@DatabaseTable(tableName = "ServiceFlight")
data class DBServiceFlight(
        @DatabaseField(generatedId = true, columnName = "serviceId") var serviceId: Long? = null,
        @DatabaseField(columnName = "bookingNumber") var bookingNumber: Long? = null,
        @DatabaseField(columnName = "code") var code: String? = null,
        @DatabaseField(columnName = "name") var name: String? = null,
        @DatabaseField(columnName = "typeDescription") var typeDescription: String? = null,
        @DatabaseField(columnName = "typeOfService") var typeOfService: String? = null,
        @DatabaseField(columnName = "serviceLevel") var serviceLevel: String? = null,
        @DatabaseField(columnName = "startDate") var startDate: Date? = null,
        @DatabaseField(columnName = "endDate") var endDate: Date? = null,
        @DatabaseField(columnName = "position") var position: Int? = null,
        @DatabaseField(columnName = "flightDirection") var flightDirection: String? = null,
        @DatabaseField(columnName = "flightNumber") var flightNumber: String? = null,
        @DatabaseField(columnName = "departureAirportCode") var departureAirportCode: String? = null,
        @DatabaseField(columnName = "departureAirportName") var departureAirportName: String? = null,
        @DatabaseField(columnName = "departureDateAndTime") var departureDateAndTime: Date? = null,
        @DatabaseField(columnName = "arrivalAirportCode") var arrivalAirportCode: String? = null,
        @DatabaseField(columnName = "arrivalAirportName") var arrivalAirportName: String? = null,
        @DatabaseField(columnName = "arrivalDateAndTime") var arrivalDateAndTime: Date? = null,
        @DatabaseField(columnName = "isExternal") var isExternal: Boolean = false,
        @DatabaseField(columnName = "isInformationAvailable") var isInformationAvailable: Boolean = false,
        var participantIds: List<Long>? = null,
        var participants: List<DBParticipant>? = null) : Entity<DBServiceFlight> {

    // Implements the Entity contract by overwriting this object's column values in place, and
    // returns nothing. It is distinct from the data class's generated copy(...), which builds a
    // new instance. The receiver keeps its own serviceId, participantIds and participants, so a
    // stored row can be updated from fresh data without losing its key.
    override fun copy(entity: DBServiceFlight) {
        // Copying starts at bookingNumber on purpose: assigning serviceId here would change which
        // row a later update targets.
        this.bookingNumber = entity.bookingNumber
        this.code = entity.code
        this.name = entity.name
        this.typeDescription = entity.typeDescription
        this.typeOfService = entity.typeOfService
        this.serviceLevel = entity.serviceLevel
        this.startDate = entity.startDate
        this.endDate = entity.endDate
        this.flightDirection = entity.flightDirection
        this.flightNumber = entity.flightNumber
        this.departureAirportCode = entity.departureAirportCode
        this.departureAirportName = entity.departureAirportName
        this.departureDateAndTime = entity.departureDateAndTime
        this.arrivalAirportCode = entity.arrivalAirportCode
        this.arrivalAirportName = entity.arrivalAirportName
        this.arrivalDateAndTime = entity.arrivalDateAndTime
        this.isExternal = entity.isExternal
        this.isInformationAvailable = entity.isInformationAvailable
        // position is assigned last, out of declaration order. That is harmless, since each
        // assignment is independent of the others.
        this.position = entity.position
    }
}
