/*
 * Converts a stored flight service into the domain ServiceFlight, copying flight number, airports,
 * times and flags as they are. Missing identifiers get defaults, and each participant is converted
 * by the participant mapper.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.ServiceFlight
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceFlight
import com.welriria.core.classes.Mapper

class DBServiceFlightToServiceFlightMapper : Mapper<DBServiceFlight, ServiceFlight>() {

    override fun map(value: DBServiceFlight): ServiceFlight {
        // A missing bookingNumber or serviceId defaults to 0; every other field, including the
        // departure and arrival data, is copied unchanged.
        return ServiceFlight(
            bookingNumber = value.bookingNumber ?: 0,
            serviceId = value.serviceId ?: 0,
            code = value.code,
            name = value.name,
            typeDescription = value.typeDescription,
            typeOfService = value.typeOfService,
            serviceLevel = value.serviceLevel,
            startDate = value.startDate,
            endDate = value.endDate,
            flightDirection = value.flightDirection,
            flightNumber = value.flightNumber,
            departureAirportCode = value.departureAirportCode,
            departureAirportName = value.departureAirportName,
            departureDateAndTime = value.departureDateAndTime,
            arrivalAirportCode = value.arrivalAirportCode,
            arrivalAirportName = value.arrivalAirportName,
            arrivalDateAndTime = value.arrivalDateAndTime,
            isExternal = value.isExternal,
            isInformationAvailable = value.isInformationAvailable,
            participants = value.participants?.map {
                // One participant mapper is created per participant; a null list stays null.
                val mapper = DBParticipantToParticipantMapper()
                mapper.map(it)
            }
        )
    }
}
