/*
 * Copies an API booking service into a bus service database row field by field, with no conversion
 * or filtering. Besides the base service fields, it carries the route data: departure and arrival
 * city, location and date-time, plus the direction and the information-available flag.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingService
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBus
import com.welriria.core.classes.Mapper

internal class ApiBookingServiceToDBServiceBusMapper : Mapper<ApiBookingService, DBServiceBus>() {
    override fun map(value: ApiBookingService): DBServiceBus {
        // Only serviceType changes name, becoming typeOfService. participantIds is handed over as
        // is, unlike the transfer service mapper, which passes it through toMutableList.
        return DBServiceBus(
            code = value.code,
            endDate = value.endDate,
            name = value.name,
            serviceLevel = value.serviceLevel,
            startDate = value.startDate,
            typeDescription = value.typeDescription,
            typeOfService = value.serviceType,
            productId = value.productId,
            departureCity = value.departureCity,
            arrivalCity = value.arrivalCity,
            departureLocation = value.departureLocation,
            arrivalLocation = value.arrivalLocation,
            departureDateAndTime = value.departureDateAndTime,
            arrivalDateAndTime = value.arrivalDateAndTime,
            direction = value.direction,
            isInformationAvailable = value.isInformationAvailable,
            participantIds = value.participantIds
        )
    }
}
