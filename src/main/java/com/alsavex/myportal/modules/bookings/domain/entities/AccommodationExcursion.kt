package com.alsavex.myportal.modules.bookings.domain.entities

/**
 * Excursion Extended Information
 */
data class AccommodationExcursion(val accommodationId: Long, val link: String?, val excursions: List<Excursion>)
