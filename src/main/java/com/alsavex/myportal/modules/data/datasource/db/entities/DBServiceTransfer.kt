/*
 * Maps one row of the ServiceTransfer table through ORMLite, holding a transfer's codes,
 * descriptions, date range, product id and ordering position for a booking. participantIds and
 * participants carry no DatabaseField annotation, so they are never stored in the table and exist
 * only on the in-memory object.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity
import java.util.Date

/**
 * Here serviceId is itself the generated key rather than a separate PRIMARY column, and no
 * uniqueCombo constraint is declared.
 */
@DatabaseTable(tableName = "ServiceTransfer")
data class DBServiceTransfer(
        @DatabaseField(columnName = "serviceId", generatedId = true) var serviceId: Long? = null,
        @DatabaseField(columnName = "bookingNumber") var bookingNumber: Long? = null,
        @DatabaseField(columnName = "transferType") var transferType: String? = null,
        @DatabaseField(columnName = "code") var code: String? = null,
        @DatabaseField(columnName = "name") var name: String? = null,
        @DatabaseField(columnName = "typeDescription") var typeDescription: String? = null,
        @DatabaseField(columnName = "typeOfService") var typeOfService: String? = null,
        @DatabaseField(columnName = "serviceLevel") var serviceLevel: String? = null,
        @DatabaseField(columnName = "startDate") var startDate: Date? = null,
        @DatabaseField(columnName = "endDate") var endDate: Date? = null,
        @DatabaseField(columnName = "productId") var productId: Long? = null,
        @DatabaseField(columnName = "position") var position: Int? = null,
        var participantIds: MutableList<Long>? = null,
        var participants: MutableList<DBParticipant>? = null
) : Entity<DBServiceTransfer> {

    /**
     * Copies every persisted column except the key serviceId, and leaves participantIds and
     * participants as they were, so the receiver keeps both its row identity and any lists already
     * attached to it.
     */
    override fun copy(entity: DBServiceTransfer) {
        bookingNumber = entity.bookingNumber
        code = entity.code
        name = entity.name
        transferType = entity.transferType
        typeDescription = entity.typeDescription
        typeOfService = entity.typeOfService
        serviceLevel = entity.serviceLevel
        startDate = entity.startDate
        endDate = entity.endDate
        productId = entity.productId
        position = entity.position
    }

}
