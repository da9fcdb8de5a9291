/*
 * Converts a stored bus service into the domain ServiceBus. Route, timing and descriptive fields
 * are copied directly, missing identifiers get defaults, and each participant is converted by the
 * participant mapper.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.ServiceBus
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBus
import com.welriria.core.classes.Mapper

class DBServiceBusToServiceBusMapper : Mapper<DBServiceBus, ServiceBus>() {

    override fun map(value: DBServiceBus): ServiceBus {
        // A null bookingNumber or serviceId becomes 0, so callers cannot tell a stored 0 from a
        // missing value.
        return ServiceBus(
            bookingNumber = value.bookingNumber ?: 0,
            serviceId = value.serviceId ?: 0,
            productId = value.productId,
            code = value.code,
            name = value.name,
            typeDescription = value.typeDescription,
            typeOfService = value.typeOfService,
            serviceLevel = value.serviceLevel,
            startDate = value.startDate,
            endDate = value.endDate,
            participants = value.participants?.map {
                // A fresh participant mapper is built for each participant; a null participant
                // list stays null instead of becoming empty.
                val mapper = DBParticipantToParticipantMapper()
                mapper.map(it)
            },
            departureCity = value.departureCity,
            departureLocation = value.departureLocation,
            arrivalCity = value.arrivalCity,
            arrivalLocation = value.arrivalLocation,
            departureDateAndTime = value.departureDateAndTime,
            arrivalDateAndTime = value.arrivalDateAndTime,
            direction = value.direction,
            isInformationAvailable = value.isInformationAvailable
        )
    }
}
