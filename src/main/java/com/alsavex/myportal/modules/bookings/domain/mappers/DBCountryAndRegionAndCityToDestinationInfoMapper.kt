/*
 * Combines a stored country, region, city and destination info into one DestinationInfo, mapping
 * each part that is present with its own mapper.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.DestinationInfo
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCountryAndRegionAndCityAndDestinationInfo
import com.welriria.core.classes.Mapper

internal class DBCountryAndRegionAndCityToDestinationInfoMapper: Mapper<DBCountryAndRegionAndCityAndDestinationInfo, DestinationInfo>() {

    override fun map(value: DBCountryAndRegionAndCityAndDestinationInfo): DestinationInfo {

        // Only welcomeVideoUrl is read from this intermediate result; the rest of it is discarded.
        val dbDestinationInfo = value.destinationInfo?.let { DBDestinationInfoToDestinationInfoMapper().map(it) }

        // The first three arguments are positional, so their order must follow the DestinationInfo
        // constructor. Any absent part is passed as null.
        return DestinationInfo(
            value.country?.let { DBCountryToCountryMapper().map(it) },
            value.region?.let { DBRegionToRegionMapper().map(it) },
            value.city?.let { DBCityToCityMapper().map(it) },
            welcomeVideoUrl = dbDestinationInfo?.welcomeVideoUrl
        )
    }


}
