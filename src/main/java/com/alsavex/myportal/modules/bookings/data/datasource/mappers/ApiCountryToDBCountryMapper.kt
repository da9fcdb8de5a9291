/*
 * Builds a country database entry from an API country for one publication code, attaching images
 * and expert tips as child rows. Image urls become DBCountryImage rows numbered by their list
 * index. Expert tips are mapped by ApiExpertTipToDBExpertTipMapper, with the COUNTRY type and the
 * country id as owner.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiCountry
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCountry
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCountryImage
import com.alsavex.myportal.modules.data.datasource.db.entities.DBExpertTipType
import com.welriria.core.classes.Mapper

internal class ApiCountryToDBCountryMapper(
    private val publicationCode: String
) : Mapper<ApiCountry, DBCountry>() {

    override fun map(value: ApiCountry): DBCountry {
        val countryImages = mutableListOf<DBCountryImage>()
        // The list index becomes the position, so three urls get positions 0, 1 and 2. When images
        // is null, the list stays empty instead of null.
        value.images?.forEachIndexed { index, countryImageUrl ->
            countryImages.add(
                DBCountryImage(
                    countryId = value.countryId,
                    publicationCode = publicationCode,
                    url = countryImageUrl,
                    position = index
                )
            )
        }

        val expertTipMapper = ApiExpertTipToDBExpertTipMapper(
            typeId = value.countryId,
            type = DBExpertTipType.COUNTRY.value,
            typePublicationCode = publicationCode,
        )
        // orEmpty turns a missing tip list into an empty one, so expertTipList is always a
        // non-null mutable list.
        val countryExpertTips = value.expertTipList?.map { expertTipMapper.map(it) }.orEmpty().toMutableList()

        return DBCountry(
            countryId = value.countryId,
            publicationCode = publicationCode,
            name = value.name,
            description = value.description,
            images = countryImages,
            expertTipList = countryExpertTips
        )
    }
}
