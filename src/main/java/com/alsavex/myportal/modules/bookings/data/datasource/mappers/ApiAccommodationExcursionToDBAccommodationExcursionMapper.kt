/*
 * Converts one accommodation's excursion data from the API into a database entity, tagging it and
 * every excursion inside it with the booking number given to the constructor. Each excursion goes
 * to ApiExcursionToDBExcursionMapper with the accommodation id and its list index, and a null
 * excursion list leaves excursions null.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.ApiAccommodationExcursion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodationExcursion
import com.welriria.core.classes.Mapper

class ApiAccommodationExcursionToDBAccommodationExcursionMapper(private val bookingNumber: Long) :
    Mapper<ApiAccommodationExcursion, DBAccommodationExcursion>() {

    override fun map(value: ApiAccommodationExcursion): DBAccommodationExcursion =
        DBAccommodationExcursion(
            bookingNumber = bookingNumber,
            accommodationId = value.accommodationId,
            url = value.genericExcursionsUrl,
            excursions = value.excursions?.mapIndexed { index, apiExcursion ->
                ApiExcursionToDBExcursionMapper(bookingNumber, value.accommodationId, index)
                    .map(apiExcursion)
            }
        )
}
