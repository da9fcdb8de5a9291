package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingService
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBusTransfer
import com.welriria.core.classes.Mapper

/**
 * Unlike the plain bus mapper, this copies no code, name or product id and keeps only transfer
 * fields plus type, level and dates.
 */
internal class ApiBookingServiceToDBServiceBusTransferMapper : Mapper<ApiBookingService, DBServiceBusTransfer>() {
    override fun map(value: ApiBookingService): DBServiceBusTransfer {
        return DBServiceBusTransfer(
            serviceType= value.serviceType,
            serviceLevel = value.serviceLevel,
            serviceStartDate = value.startDate,
            serviceEndDate = value.endDate,
            serviceRemarks = value.transferRemarks,
            serviceBusTransferDirection = value.transferDirection,
            serviceBusTransferType = value.transferType,
            serviceBusTransferPickupLocation = value.transferPickupLocation,
            serviceBusTransferPickupTime = value.transferPickupTime,
            serviceBusTransferPickupLatitude = value.transferPickupCoordinates?.latitude,
            serviceBusTransferPickupLongitude = value.transferPickupCoordinates?.longitude,
            serviceParticipantIds = value.participantIds,
            serviceBusTransferStatus = value.transferStatus
        )
    }
}
