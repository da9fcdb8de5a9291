/*
 * Converts a stored accommodation row into the domain Accommodation. Country, region, city,
 * facilities, ratings summary and travel guides each go through their own mapper, and only when
 * that part is present. The address and zip code columns are combined into one Address value, and
 * the other scalar fields are copied as they are.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.Address
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAccommodation
import com.welriria.core.classes.Mapper

class DBAccommodationToAccommodationMapper: Mapper<DBAccommodation, Accommodation>() {
    override fun map(value: DBAccommodation): Accommodation {
        // The Address is built even when both columns are empty, so the result always carries an
        // Address object and a null address cannot signal a missing one.
        val address = Address(
            value.address,
            value.zipCode)

        // The !! on accommodationId throws for a row without an id. Nested parts stay null when
        // absent, but imageUrls becomes an empty list and images without a url are dropped.
        return Accommodation(
            accommodationId = value.accommodationId!!,
            name = value.name,
            description = value.description,
            userRating = value.userRating,
            numReviews = value.numReviews,
            latitude = value.latitude,
            longitude = value.longitude,
            imageUrls = value.images?.mapNotNull { it.url } ?: listOf(),
            country = value.country?.let { DBCountryToCountryMapper().map(it) },
            region = value.region?.let { DBRegionToRegionMapper().map(it) },
            city = value.city?.let { DBCityToCityMapper().map(it) },
            facilities = value.facilities?.let { DBFacilityToAccommodationFacilityMapper().map(it) },
            ratingList = value.userRatingsSummary?.let { DBRatingToAccommodationRatingMapper().map(it) },
            travelGuides = value.travelGuides?.let { DBTravelGuideToTravelGuideMapper().map(it) },
            address = address)
    }

}
