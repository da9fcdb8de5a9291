/*
 * Builds a bus-transfer database row from an API booking service, keeping the transfer-specific
 * data (direction, type, pickup location and time, remarks and status) together with service type,
 * level, dates and participants. Several transfer fields are renamed on the way, for example
 * transferRemarks becomes remarks and transferStatus becomes status.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingService
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBusTransfer
import com.welriria.core.classes.Mapper

internal class ApiBookingServiceToDBServiceBusTransferMapper : Mapper<ApiBookingService, DBServiceBusTransfer>() {
    override fun map(value: ApiBookingService): DBServiceBusTransfer {
        // The coordinate object is split into two columns. When the API sends no coordinates, both
        // latitude and longitude are stored as null.
        return DBServiceBusTransfer(
            typeOfService = value.serviceType,
            serviceLevel = value.serviceLevel,
            startDate = value.startDate,
            endDate = value.endDate,
            remarks = value.transferRemarks,
            transferDirection = value.transferDirection,
            transferType = value.transferType,
            pickupLocation = value.transferPickupLocation,
            pickupTime = value.transferPickupTime,
            pickupLocationLatitude = value.transferPickupCoordinates?.latitude,
            pickupLocationLongitude = value.transferPickupCoordinates?.longitude,
            participantIds = value.participantIds,
            status = value.transferStatus
        )
    }
}
