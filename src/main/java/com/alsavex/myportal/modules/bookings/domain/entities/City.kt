/*
 * Immutable city record tied to a region by id; its image, expert tip and travel guide lists
 * default to empty.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

data class City(
    val cityId: Long?,
    val publicationCode: String?,
    val regionId: Long?,
    val name: String?,
    val description: String?,
    val imageUrls: List<String> = emptyList(),
    val expertTipList: List<ExpertTip> = emptyList(),
    val travelGuides: List<TravelGuide> = emptyList()
)
