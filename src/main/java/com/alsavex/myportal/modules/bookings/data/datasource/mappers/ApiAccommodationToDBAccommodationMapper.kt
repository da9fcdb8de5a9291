/*
 * Assembles a full database accommodation from an API accommodation, handing country, region,
 * city, facilities, ratings and travel guides to their own mappers and stamping every child row
 * with the constructor's publication code. Geography is mapped top-down so that each level can
 * carry its parent's id.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiAccommodation
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodation
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodationImage
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFacility
import com.welriria.core.classes.Mapper
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.presentation.classes.HtmlCleaner

class ApiAccommodationToDBAccommodationMapper(private val publicationCode: String) :
    Mapper<ApiAccommodation, DBAccommodation>() {

    override fun map(value: ApiAccommodation): DBAccommodation {
        // The cleaner is set up with the BREAK_LINE tag, and getOrDefault on the next line
        // supplies a value for a null description before it is cleaned.
        val htmlCleaner = HtmlCleaner(HtmlCleaner.HtmlTag.BREAK_LINE)
        val cleanDescription = value.description.getOrDefault().let { htmlCleaner.clean(it) }
        // Image positions follow list order, so three URLs get positions 0, 1 and 2; a null image
        // list leaves images null.
        val images = value.images?.mapIndexed { index, url ->
            DBAccommodationImage(
                accommodationId = value.accommodationId,
                publicationCode = publicationCode,
                url = url,
                position = index
            )
        }
        val country = value.country?.let {
            ApiCountryToDBCountryMapper(
                publicationCode = publicationCode
            ).map(it)
        }
        // Region is mapped after country because it takes country?.countryId; with no country it
        // gets a null parent id.
        val region = value.region?.let {
            ApiRegionToDBRegionMapper(
                publicationCode = publicationCode,
                countryId = country?.countryId
            ).map(it)
        }
        // City likewise takes region?.regionId, so the country, region, city order of these
        // mappings has to be kept.
        val city = value.city?.let {
            ApiCityToDBCityMapper(
                publicationCode = publicationCode,
                regionId = region?.regionId
            ).map(it)
        }
        // One entry per facility name, mapped with its index within the group
        val facilities = mutableListOf<DBFacility>().apply {
            // A facility group yields one row per name in it, so a group of three names adds three
            // rows with indices 0, 1 and 2; a group with a null name list adds none.
            value.facilities?.forEach { facility ->
                facility.facilities?.indices?.forEach {
                    add(
                        ApiFacilityToDBFacilityMapper(
                            publicationCode,
                            value.accommodationId,
                            it
                        ).map(facility)
                    )
                }
            }
        }
        // reviewId is null here, whereas the review mapper passes a review's id, so these summary
        // ratings are tied to the accommodation only.
        val summaryRatings = value.userRatingSummary?.userRatingCategory.let {
            ApiAccommodationUserRatingCategoryToDBRatingMapper(
                accommodationId = value.accommodationId,
                publicationCode = publicationCode,
                reviewId = null
            ).map(
                it
            )
        }
        // Travel guides are keyed to this accommodation alone, and the mapper's two further
        // parameters are passed as null.
        val travelGuides = value.travelGuides?.map {
            ApiTravelGuideToDBTravelGuideMapper(
                publicationCode,
                value.accommodationId,
                null,
                null
            ).map(it)
        }
        // cityId is read from the mapped city, and the address, zip code, coordinate and user
        // rating fields each become null when their API parent object is absent.
        return DBAccommodation(
            accommodationId = value.accommodationId,
            publicationCode = publicationCode,
            name = value.name,
            description = cleanDescription,
            cityId = city?.cityId,
            address = value.address?.streetName,
            latitude = value.geoLocation?.latitude,
            longitude = value.geoLocation?.longitude,
            zipCode = value.address?.zipCode,
            userRating = value.userRating?.average,
            numReviews = value.userRating?.numberOfReviews,
            images = images,
            country = country,
            region = region,
            city = city,
            facilities = facilities,
            userRatingsSummary = summaryRatings,
            travelGuides = travelGuides
        )
    }

}
