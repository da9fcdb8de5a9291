package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingService
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceTransfer
import com.welriria.core.classes.Mapper

/**
 * Same fields as the base service row plus the transfer type, which is stored in the bus-transfer
 * column name.
 */
internal class ApiBookingServiceToDBServiceTransferMapper : Mapper<ApiBookingService, DBServiceTransfer>() {
    override fun map(value: ApiBookingService): DBServiceTransfer {
        return DBServiceTransfer(
            serviceCode = value.code,
            serviceEndDate = value.endDate,
            serviceBusTransferType = value.transferType,
            serviceName = value.name,
            serviceLevel = value.serviceLevel,
            serviceStartDate = value.startDate,
            serviceTypeDescription = value.typeDescription,
            serviceType = value.serviceType,
            serviceProductID = value.productId,
            serviceParticipantIds = value.participantIds
        )
    }
}
