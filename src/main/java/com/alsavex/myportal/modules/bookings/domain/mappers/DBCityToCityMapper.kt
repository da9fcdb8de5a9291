/*
 * Converts a stored city into the domain City by copying its ids and text and turning the nested
 * image, expert-tip and travel-guide lists into domain lists.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.City
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCity
import com.welriria.core.classes.Mapper

internal class DBCityToCityMapper: Mapper<DBCity, City>() {

    override fun map(value: DBCity): City {
        // Unlike the booking mapper, null lists become empty lists here. Images whose url is null
        // are dropped, so two images with one null url give one URL.
        return City(
            cityId = value.cityId,
            publicationCode = value.publicationCode,
            regionId = value.regionId,
            name = value.name,
            description = value.description,
            imageUrls = value.images?.mapNotNull { it.url } ?: emptyList(),
            expertTipList = (value.expertTipList?.mapNotNull { DBExpertTipToExpertTipMapper().map(it) }) ?: emptyList(),
            travelGuides = (value.travelGuides?.mapNotNull { DBTravelGuideToTravelGuideMapper().map(it) }) ?: emptyList()
        )
    }



}
