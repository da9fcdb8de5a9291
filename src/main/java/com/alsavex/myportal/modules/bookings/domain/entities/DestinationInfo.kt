package com.alsavex.myportal.modules.bookings.domain.entities

data class DestinationInfo(
    val country: Country? = null,
    val region: Region? = null,
    val city: City? = null,
    val welcomeVideoUrl: String? = null
) {
    // YouTube video id taken from the welcome video URL, if any
    val welcomeVideoYoutubeId: String? by lazy {
        // The lookbehind makes the whole match the id, e.g. ".../watch?v=abc123&t=5" gives
        // "abc123", stopping at #, & or ?.
        val pattern = "(?<=watch\\?v=|/videos/|embed/)[^#&?]*".toRegex()
        welcomeVideoUrl?.let {
            // Null when there is no URL or none of the three markers appears.
            pattern.find(it)?.groupValues?.firstOrNull()
        }
    }
}
