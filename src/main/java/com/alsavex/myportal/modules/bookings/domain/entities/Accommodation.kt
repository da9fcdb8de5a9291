/*
 * Holds an accommodation's details, all optional except its id, and derives two lookups from them:
 * the main image and a facility group by type.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

data class Accommodation(val accommodationId: Long,
                         val name: String? = null,
                         val description: String? = null,
                         val userRating: Double? = null,
                         val numReviews: Int? = null,
                         val imageUrls: List<String>? = null,
                         val facilities: List<AccommodationFacility>? = null,
                         val ratingList: List<AccommodationRating>? = null,
                         val travelGuides: List<TravelGuide>? = null,
                         val country: Country? = null,
                         val region: Region? = null,
                         val city: City? = null,
                         val latitude: Double? = null,
                         val longitude: Double? = null,
                         val address: Address? = null) {
    /**
     * Evaluated once at construction: a null or empty imageUrls gives null, otherwise the first
     * URL, e.g. [a, b] gives a.
     */
    val mainImageUrl = if(!imageUrls.isNullOrEmpty()) imageUrls.first() else null
    fun getAccommodationFacilityByType(facilityType: String): AccommodationFacility? {
        // Returns null when facilities is null; the comparison ignores case and entries with a
        // null type never match, so "pool" finds the first "Pool" group.
        return facilities?.firstOrNull { facilityType.equals(it.typeOfFacility, ignoreCase = true) }
    }
}
