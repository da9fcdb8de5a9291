package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingService
import com.alsavex.myportal.modules.data.datasource.db.entities.DBService
import com.welriria.core.classes.Mapper

/**
 * The base service row keeps only fields common to every service type, without type-specific legs.
 */
internal class ApiBookingServiceToDBServiceMapper : Mapper<ApiBookingService, DBService>() {
    override fun map(value: ApiBookingService): DBService {
        return DBService(
            serviceCode = value.code,
            serviceEndDate = value.endDate,
            serviceName = value.name,
            serviceLevel = value.serviceLevel,
            serviceStartDate = value.startDate,
            serviceTypeDescription = value.typeDescription,
            serviceType = value.serviceType,
            serviceProductID = value.productId,
            serviceParticipantIds = value.participantIds
        )
    }
}
