/*
 * Builds a domain Region from a stored region, copying its scalar fields and flattening its
 * images, expert tips and travel guides into lists through the child mappers.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.Region
import com.alsavex.myportal.modules.data.datasource.db.entities.DBRegion
import com.welriria.core.classes.Mapper

class DBRegionToRegionMapper : Mapper<DBRegion, Region>() {
    override fun map(value: DBRegion): Region {
        // Both child mappers are created once per region and reused for every tip and guide,
        // rather than built for each element.
        val expertTipMapper = DBExpertTipToExpertTipMapper()
        val travelGuideMapper = DBTravelGuideToTravelGuideMapper()
        // Each null collection becomes an empty list, so Region never gets a null list; images
        // with a null url are dropped, so three images with one null url give two urls.
        return Region(
            regionId = value.regionId,
            countryId = value.countryId,
            publicationCode = value.publicationCode,
            name = value.name,
            description = value.description,
            excursionInfo = value.excursionInfo,
            imageUrls = value.images?.mapNotNull { it.url } ?: listOf(),
            expertTipList = value.expertTipList?.mapNotNull { expertTipMapper.map(it) } ?: listOf(),
            travelGuides = value.travelGuides?.mapNotNull { travelGuideMapper.map(it) } ?: listOf()
        )
    }
}
