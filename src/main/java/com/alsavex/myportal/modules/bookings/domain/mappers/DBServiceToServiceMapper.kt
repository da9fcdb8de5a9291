/*
 * Converts a stored generic booking service into the domain Service, copying its descriptive
 * fields and converting each participant with the participant mapper.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.Service
import com.alsavex.myportal.modules.data.datasource.db.entities.DBService
import com.welriria.core.classes.Mapper

class DBServiceToServiceMapper : Mapper<DBService, Service>() {

    override fun map(value: DBService): Service {
        // Unlike the bus and flight mappers, bookingNumber and serviceId are copied as stored with
        // no 0 default; participants are mapped one by one, and a null list stays null.
        return Service(
            bookingNumber = value.bookingNumber,
            serviceId = value.serviceId,
            code = value.code,
            name = value.name,
            typeDescription = value.typeDescription,
            typeOfService = value.typeOfService,
            serviceLevel = value.serviceLevel,
            startDate = value.startDate,
            endDate = value.endDate,
            productId = value.productId,
            participants = value.participants?.map {
                val mapper = DBParticipantToParticipantMapper()
                mapper.map(it)
            }
        )
    }
}
