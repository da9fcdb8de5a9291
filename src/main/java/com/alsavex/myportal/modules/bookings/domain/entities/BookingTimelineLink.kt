package com.alsavex.myportal.modules.bookings.domain.entities

/**
 * Represents a link for the [BookingTimelineItem]
 *
 * @param text Link text
 * @param url Link url
 */
data class BookingTimelineLink(
    val text: BookingTimelineText,
    val url: String?,
)
