/*
 * Converts a stored country into the domain Country by copying its ids and text and mapping the
 * nested images and expert tips.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.Country
import com.alsavex.myportal.modules.data.datasource.db.entities.DBCountry
import com.welriria.core.classes.Mapper

internal class DBCountryToCountryMapper: Mapper<DBCountry, Country>() {

    override fun map(value: DBCountry): Country {
        // As in the city mapper, null lists become empty lists, and images without a url are left
        // out of imageUrls.
        return Country(
            countryId = value.countryId,
            publicationCode = value.publicationCode,
            name = value.name,
            description = value.description,
            imageUrls = value.images?.mapNotNull { it.url } ?: emptyList(),
            expertTipList = (value.expertTipList?.mapNotNull { DBExpertTipToExpertTipMapper().map(it) }) ?: emptyList()
        )
    }

}
