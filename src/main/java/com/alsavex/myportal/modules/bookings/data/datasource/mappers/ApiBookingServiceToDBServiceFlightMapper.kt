/*
 * Maps an API booking service to a flight database row by direct field copy. It reuses the generic
 * service fields (code, name, level, dates and type description) and adds the flight number, the
 * departure and arrival airport name, code and date-time, and the external and
 * information-available flags.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingService
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceFlight
import com.welriria.core.classes.Mapper

internal class ApiBookingServiceToDBServiceFlightMapper : Mapper<ApiBookingService, DBServiceFlight>() {
    override fun map(value: ApiBookingService): DBServiceFlight {
        // Two names differ from the source: serviceType is stored as typeOfService, and the
        // generic direction field is stored as flightDirection. productId is not carried into this
        // row, unlike in the bus and base service mappers.
        return DBServiceFlight(
            code = value.code,
            endDate = value.endDate,
            name = value.name,
            serviceLevel = value.serviceLevel,
            startDate = value.startDate,
            typeDescription = value.typeDescription,
            typeOfService = value.serviceType,
            flightDirection = value.direction,
            flightNumber = value.flightNumber,
            departureAirportName = value.departureAirportName,
            departureAirportCode = value.departureAirportCode,
            departureDateAndTime = value.departureDateAndTime,
            arrivalAirportName = value.arrivalAirportName,
            arrivalAirportCode = value.arrivalAirportCode,
            arrivalDateAndTime = value.arrivalDateAndTime,
            isExternal = value.isExternal,
            isInformationAvailable = value.isInformationAvailable,
            participantIds = value.participantIds
        )
    }

}
