/*
 * Builds a city database entry from an API city for one publication code, with its images, expert
 * tips and travel guides as child rows. Images become DBCityImage rows ordered by list index.
 * Expert tips go through ApiExpertTipToDBExpertTipMapper typed as CITY, and travel guides go
 * through ApiTravelGuideToDBTravelGuideMapper keyed by the city id.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiCity
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCity
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCityImage
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExpertTipType
import com.welriria.core.classes.Mapper

/**
 * publicationCode is stamped on the city and on every image and expert tip. regionId, which may be
 * null, is stored on the city row only.
 */
internal class ApiCityToDBCityMapper(
    private val publicationCode: String,
    private val regionId: Long?
) : Mapper<ApiCity, DBCity>() {

    override fun map(value: ApiCity): DBCity {
        val cityImages = mutableListOf<DBCityImage>()
        // position records each image's list index, so the images [a, b] become positions 0 and 1
        // and the API order can be restored. A null image list leaves cityImages empty.
        value.images?.forEachIndexed { index, cityImageUrl ->
            cityImages.add(
                DBCityImage(
                    cityId = value.cityId,
                    publicationCode = publicationCode,
                    url = cityImageUrl,
                    position = index
                )
            )
        }

        val expertTipMapper = ApiExpertTipToDBExpertTipMapper(
            typeId = value.cityId,
            type = DBExpertTipType.CITY.value,
            typePublicationCode = publicationCode,
        )
        // orEmpty turns a missing tip list into an empty mutable list, so expertTipList is never
        // null.
        val cityExpertTips = value.expertTipList?.map { expertTipMapper.map(it) }.orEmpty().toMutableList()

        val travelGuideMapper = ApiTravelGuideToDBTravelGuideMapper(publicationCode, null, value.cityId, null)
        // Unlike the tips, a null travelGuides list stays null here instead of becoming empty.
        val travelGuides = value.travelGuides?.map { travelGuideMapper.map(it) }?.toMutableList()

        return DBCity(
            cityId = value.cityId,
            publicationCode = publicationCode,
            regionId = regionId,
            name = value.name,
            description = value.description,
            images = cityImages,
            expertTipList = cityExpertTips,
            travelGuides = travelGuides
        )
    }
}
