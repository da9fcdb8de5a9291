package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingService
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBus
import com.welriria.core.classes.Mapper

/**
 * Copies the general service fields plus the bus legs, so one service maps to a bus row without
 * another lookup.
 */
internal class ApiBookingServiceToDBServiceBusMapper : Mapper<ApiBookingService, DBServiceBus>() {
    override fun map(value: ApiBookingService): DBServiceBus {
        return DBServiceBus(
            serviceCode = value.code,
            serviceEndDate = value.endDate,
            serviceName = value.name,
            serviceLevel = value.serviceLevel,
            serviceStartDate = value.startDate,
            serviceTypeDescription = value.typeDescription,
            serviceType = value.serviceType,
            serviceProductID = value.productId,
            serviceBusCityDepartureName= value.departureCity,
            serviceBusCityArrivalName = value.arrivalCity,
            serviceBusDeparture= value.departureLocation,
            serviceBusArrival = value.arrivalLocation,
            serviceBusDepartureDateAndTime = value.departureDateAndTime,
            serviceBusArrivalDateAndTime = value.arrivalDateAndTime,
            serviceBusDirection = value.direction,
            serviceIsInformationAvailable = value.isInformationAvailable,
            serviceParticipantIds = value.participantIds
        )
    }
}
