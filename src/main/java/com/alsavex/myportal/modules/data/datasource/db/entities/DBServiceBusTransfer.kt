/*
 * Maps one bus transfer service to a row of the ServiceBusTransfer table through ORMLite
 * annotations, with every column held as a nullable property. The two participant lists have no
 * field annotation, so ORMLite does not store them in this table. The copy override lets an
 * existing instance take on another instance's column values in place.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

import java.util.Date

@DatabaseTable(tableName = "ServiceBusTransfer")
data class DBServiceBusTransfer(

    @DatabaseField(columnName = "serviceId", generatedId = true) var serviceId: Long? = null,
    @DatabaseField(columnName = "bookingNumber") var bookingNumber: Long? = null,
    @DatabaseField(columnName = "typeOfService") var typeOfService: String? = null,
    @DatabaseField(columnName = "serviceLevel") var serviceLevel: String? = null,
    @DatabaseField(columnName = "startDate") var startDate: Date? = null,
    @DatabaseField(columnName = "endDate") var endDate: Date? = null,
    @DatabaseField(columnName = "remarks") var remarks: String? = null,
    @DatabaseField(columnName = "status") var status: String? = null,
    @DatabaseField(columnName = "transferDirection") var transferDirection: String? = null,
    @DatabaseField(columnName = "transferType") var transferType: String? = null,
    @DatabaseField(columnName = "pickupLocation") var pickupLocation: String? = null,
    @DatabaseField(columnName = "pickupTime") var pickupTime: Date? = null,
    @DatabaseField(columnName = "latitude") var pickupLocationLatitude: Double? = null,
    @DatabaseField(columnName = "longitude") var pickupLocationLongitude: Double? = null,
    @DatabaseField(columnName = "position") var position: Int? = null,

    var participantIds: List<Long>? = null,
    var participants: List<DBParticipant>? = null

): Entity<DBServiceBusTransfer> {

    /**
     * Mutates this instance instead of returning a new one. It copies every annotated column
     * except the generated serviceId, so the receiver keeps its own row identity. participantIds
     * and participants stay unchanged. A call with one DBServiceBusTransfer argument resolves to
     * this overload, not to the data class's generated copy.
     */
    override fun copy(entity: DBServiceBusTransfer) {
        bookingNumber = entity.bookingNumber
        this.typeOfService = entity.typeOfService
        this.serviceLevel = entity.serviceLevel
        this.startDate = entity.startDate
        this.endDate = entity.endDate
        this.remarks = entity.remarks
        this.transferDirection = entity.transferDirection
        this.transferType = entity.transferType
        this.pickupLocation = entity.pickupLocation
        this.pickupTime = entity.pickupTime
        // These two properties are stored in the columns named latitude and longitude, not under
        // their property names.
        this.pickupLocationLatitude = entity.pickupLocationLatitude
        this.pickupLocationLongitude = entity.pickupLocationLongitude
        this.position = entity.position
        this.status = entity.status
    }
}
