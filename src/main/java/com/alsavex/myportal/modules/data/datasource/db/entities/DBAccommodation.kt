/*
 * Maps one row of the ORMLite table Accommodation, keyed by a generated PRIMARY id. Only fields
 * marked with DatabaseField become columns. The images, country, region, city, facilities, rating
 * summary and travel guide fields are held in memory only and must be filled in separately. The
 * copy method moves the stored column values from another instance onto this one.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

/**
 * Because uniqueCombo is set on both accommodationId and publicationCode, rows may repeat an
 * accommodationId when the publicationCode differs, but never the same pair.
 */
@DatabaseTable(tableName = "Accommodation")
data class DBAccommodation(
        @DatabaseField(columnName = "PRIMARY", generatedId = true)
        private val primary: Int = 0,
        @DatabaseField(columnName = "accommodationId", uniqueCombo = true)
        var accommodationId: Long? = null,
        @DatabaseField(columnName = "publicationCode", uniqueCombo = true)
        var publicationCode: String? = null,
        @DatabaseField(columnName = "name")
        var name: String? = null,
        @DatabaseField(columnName = "description")
        var description: String? = null,
        @DatabaseField(columnName = "cityId")
        var cityId: Long? = null,
        @DatabaseField(columnName = "address")
        var address: String? = null,
        @DatabaseField(columnName = "latitude")
        var latitude: Double? = null,
        @DatabaseField(columnName = "longitude")
        var longitude: Double? = null,
        @DatabaseField(columnName = "zipCode")
        var zipCode: String? = null,
        @DatabaseField(columnName = "userRating")
        var userRating: Double? = null,
        @DatabaseField(columnName = "numReviews")
        var numReviews: Int? = null,

        var images: List<DBAccommodationImage>? = arrayListOf(),

        var country: DBCountry? = null,
        var region: DBRegion? = null,
        var city: DBCity? = null,
        var facilities: List<DBFacility>? = arrayListOf(),
        var userRatingsSummary: List<DBRating>? = null,
        var travelGuides: List<DBTravelGuide>? = arrayListOf()
) : Entity<DBAccommodation> {
    // Overwrites every stored column except primary with the values from entity, so this instance
    // keeps its own generated key. The in-memory lists and the country, region and city references
    // are left as they were. Null values in entity are copied as well, which clears the matching
    // fields here.
    override fun copy(entity: DBAccommodation) {
        with(entity) {
            this@DBAccommodation.accommodationId = accommodationId
            this@DBAccommodation.publicationCode = publicationCode
            this@DBAccommodation.name = name
            this@DBAccommodation.description = description
            this@DBAccommodation.cityId = cityId
            this@DBAccommodation.address = address
            this@DBAccommodation.latitude = latitude
            this@DBAccommodation.longitude = longitude
            this@DBAccommodation.zipCode = zipCode
            this@DBAccommodation.userRating = userRating
            this@DBAccommodation.numReviews = numReviews
        }
    }
}
