/*
 * Converts an API travel guide into a database travel guide, copying name, email, languages and
 * phone (stored as phoneNumber). It attaches the guide to the accommodation, city and region ids
 * fixed at construction.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiTravelGuide
import com.alsavex.myportal.modules.data.datasource.db.entities.DBTravelGuide
import com.welriria.core.classes.Mapper

class ApiTravelGuideToDBTravelGuideMapper(
    private val publicationCode: String,
    private val accommodationId: Long?,
    private val cityId: Long?,
    private val regionId: Long?
) : Mapper<ApiTravelGuide, DBTravelGuide>() {
    /**
     * Any of the owner ids may be null; the region mapper, for example, sets only regionId.
     */
    override fun map(value: ApiTravelGuide): DBTravelGuide {
        return DBTravelGuide(
            publicationCode = this.publicationCode,
            accommodationId = this.accommodationId,
            cityId = this.cityId,
            regionId = this.regionId,
            name = value.name,
            phoneNumber = value.phone,
            email = value.email,
            languages = value.languages
        )
    }
}
