package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingService
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceFlight
import com.welriria.core.classes.Mapper

/**
 * Copies shared service fields plus flight legs, and carries no product id, unlike the bus and
 * plain service mappers.
 */
internal class ApiBookingServiceToDBServiceFlightMapper : Mapper<ApiBookingService, DBServiceFlight>() {
    override fun map(value: ApiBookingService): DBServiceFlight {
        return DBServiceFlight(
            serviceCode = value.code,
            serviceEndDate = value.endDate,
            serviceName = value.name,
            serviceLevel = value.serviceLevel,
            serviceStartDate = value.startDate,
            serviceTypeDescription = value.typeDescription,
            serviceType = value.serviceType,
            serviceFlightDirection = value.direction,
            serviceFlightNumber = value.flightNumber,
            serviceFlightDepartureAirport = value.departureAirportName,
            serviceFlightDepartureAirportCode = value.departureAirportCode,
            serviceFlightDepartureDateAndTime = value.departureDateAndTime,
            serviceFlightArrivalAirport = value.arrivalAirportName,
            serviceFlightArrivalAirportCode = value.arrivalAirportCode,
            serviceFlightArrivalDateAndTime = value.arrivalDateAndTime,
            serviceFlightIsExternal = value.isExternal,
            serviceIsInformationAvailable = value.isInformationAvailable,
            serviceParticipantIds = value.participantIds
        )
    }

}
