/*
 * Reduces a destination-info API response to one database row that holds the welcome video url and
 * the ids of the city, region and country it refers to, tagged with the caller's publication code.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.responses.DestinationInfoApiResponseData
import com.alsavex.myportal.modules.data.datasource.db.entities.DBDestinationInfo
import com.welriria.core.classes.Mapper

class ApiDestinationInfoToDBDestinationInfoMapper(
    private val publicationCode: String?
) : Mapper<DestinationInfoApiResponseData, DBDestinationInfo>() {

    override fun map(value: DestinationInfoApiResponseData): DBDestinationInfo {
        // Each id is read with a safe call, so a response without a city, region or country stores
        // null for that id. publicationCode itself may also be null.
        return DBDestinationInfo(
            publicationCode = publicationCode,
            welcomeVideoUrl = value.welcomeVideoUrl,
            cityId = value.city?.cityId,
            regionId = value.region?.regionId,
            countryId = value.country?.countryId,
        )
    }
}
