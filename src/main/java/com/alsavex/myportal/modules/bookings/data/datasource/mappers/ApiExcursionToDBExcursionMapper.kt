/*
 * Maps one API excursion to a database row. The excursion's id, name, description and urls come
 * from the API, while the booking number, accommodation id and position come from the constructor.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiExcursion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExcursion
import com.welriria.core.classes.Mapper

/**
 * position is fixed for each mapper instance, so every excursion mapped with the same instance
 * gets the same position value.
 */
internal class ApiExcursionToDBExcursionMapper(
    private val bookingNumber: Long,
    private val accommodationId: Long,
    private val position: Int
) : Mapper<ApiExcursion, DBExcursion>() {

    override fun map(value: ApiExcursion): DBExcursion {
        return DBExcursion(
            bookingNumber = bookingNumber,
            accommodationId = accommodationId,
            excursionId = value.id,
            name = value.name,
            description = value.description,
            imageUrl = value.imageUrl,
            excursionUrl = value.excursionUrl,
            position = position
        )
    }
}
