/*
 * Copies a stored travel guide's name, phone number, email and languages unchanged into the domain
 * TravelGuide, for use by the region mapper.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.TravelGuide
import com.alsavex.myportal.modules.data.datasource.db.entities.DBTravelGuide
import com.welriria.core.classes.Mapper

class DBTravelGuideToTravelGuideMapper : Mapper<DBTravelGuide, TravelGuide>() {
    override fun map(value: DBTravelGuide): TravelGuide {
        return TravelGuide(
            name = value.name,
            phoneNumber = value.phoneNumber,
            email = value.email,
            languages = value.languages
        )
    }
}
