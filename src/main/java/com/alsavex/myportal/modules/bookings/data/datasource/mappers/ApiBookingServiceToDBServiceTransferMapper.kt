/*
 * Converts an API booking service into a transfer service database row by straight field copy,
 * with serviceType stored as typeOfService.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingService
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceTransfer
import com.welriria.core.classes.Mapper

/**
 * Same fields as the base service row plus the transfer type.
 */
internal class ApiBookingServiceToDBServiceTransferMapper : Mapper<ApiBookingService, DBServiceTransfer>() {
    override fun map(value: ApiBookingService): DBServiceTransfer {
        // toMutableList gives the row its own mutable list of participant ids. A null list from
        // the API stays null because of the safe call.
        return DBServiceTransfer(
            code = value.code,
            endDate = value.endDate,
            transferType = value.transferType,
            name = value.name,
            serviceLevel = value.serviceLevel,
            startDate = value.startDate,
            typeDescription = value.typeDescription,
            typeOfService = value.serviceType,
            productId = value.productId,
            participantIds = value.participantIds?.toMutableList()
        )
    }
}
