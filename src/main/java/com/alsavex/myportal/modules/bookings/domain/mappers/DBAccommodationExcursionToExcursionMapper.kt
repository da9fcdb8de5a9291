package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationExcursion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodationExcursion
import com.welriria.core.classes.Mapper

class DBAccommodationExcursionToExcursionMapper: Mapper<DBAccommodationExcursion, AccommodationExcursion>() {

    /**
     * The !! on accommodationId throws when the stored row has no id, so rows without one must not
     * reach this mapper.
     */
    override fun map(value: DBAccommodationExcursion): AccommodationExcursion {
        // The url column feeds the link field; the excursions list is converted by its own
        // mapper.
        return AccommodationExcursion(
            accommodationId = value.accommodationId!!,
            link = value.url,
            excursions = DBExcursionToExcursionMapper().map(value.excursions))
    }
}
