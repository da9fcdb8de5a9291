/*
 * Converts an API region into a database region together with its images, expert tips and travel
 * guides, each keyed by the region id and the publication code given at construction. The tip and
 * guide mappers are built inside map because their owner id is the region id of the value being
 * mapped.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiRegion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExpertTip
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExpertTipType
import com.alsavex.myportal.modules.data.datasource.db.entities.DBRegion
import com.alsavex.myportal.modules.data.datasource.db.entities.DBRegionImage
import com.welriria.core.classes.Mapper

class ApiRegionToDBRegionMapper(
    private val publicationCode: String,
    private val countryId: Long?
) : Mapper<ApiRegion, DBRegion>() {
    override fun map(value: ApiRegion): DBRegion {
        val images = mutableListOf<DBRegionImage>()
        // Each image URL's list index becomes its position, so [a, b] gives rows with positions 0
        // and 1. A null image list leaves images empty.
        value.images?.forEachIndexed { index, image ->
            images.add(DBRegionImage(regionId = value.regionId, publicationCode = publicationCode, url = image, position = index))
        }
        // The region id serves as the tip's type id, and the REGION value as its type.
        val expertTipMapper = ApiExpertTipToDBExpertTipMapper(value.regionId, DBExpertTipType.REGION.value, publicationCode)
        val expertTips = mutableListOf<DBExpertTip>()
        value.expertTipList?.forEach {
            expertTips.add(expertTipMapper.map(it))
        }
        // Only regionId is set, so the guides attach to this region and not to a city or
        // accommodation.
        val travelGuideMapper = ApiTravelGuideToDBTravelGuideMapper(publicationCode, cityId = null, accommodationId = null, regionId = value.regionId)
        // A null travelGuides stays null here, whereas null images and null expert tips become
        // empty lists.
        return DBRegion(
            regionId = value.regionId,
            publicationCode = publicationCode,
            countryId = countryId,
            name = value.name,
            description = value.description,
            excursionInfo = value.excursionInfo,
            images = images,
            expertTipList = expertTips,
            travelGuides = value.travelGuides?.map { travelGuideMapper.map(it) }?.toMutableList()
        )
    }
}
