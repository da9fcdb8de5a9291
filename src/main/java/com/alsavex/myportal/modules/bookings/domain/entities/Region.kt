package com.alsavex.myportal.modules.bookings.domain.entities

/**
 * Booking Region
 */
data class Region(
    val regionId: Long?,
    val countryId: Long?,
    val publicationCode: String?,
    val name: String?,
    val description: String?,
    val excursionInfo: String?,
    val imageUrls: List<String> = listOf(),
    val expertTipList: List<ExpertTip> = listOf(),
    val travelGuides: List<TravelGuide> = listOf(),
) {
}
