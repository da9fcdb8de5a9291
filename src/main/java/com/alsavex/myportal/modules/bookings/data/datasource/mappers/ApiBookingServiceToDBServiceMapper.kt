/*
 * Maps an API booking service to the base service database row. It copies the code, name, service
 * level, dates, type description, service type, product id and participant ids.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingService
import com.alsavex.myportal.modules.data.datasource.db.entities.DBService
import com.welriria.core.classes.Mapper

internal class ApiBookingServiceToDBServiceMapper : Mapper<ApiBookingService, DBService>() {
    override fun map(value: ApiBookingService): DBService {
        // serviceType is stored under typeOfService. No field is checked or defaulted here, so
        // nulls from the API reach the row unchanged.
        return DBService(
            code = value.code,
            endDate = value.endDate,
            name = value.name,
            serviceLevel = value.serviceLevel,
            startDate = value.startDate,
            typeDescription = value.typeDescription,
            typeOfService = value.serviceType,
            productId = value.productId,
            participantIds = value.participantIds
        )
    }
}
