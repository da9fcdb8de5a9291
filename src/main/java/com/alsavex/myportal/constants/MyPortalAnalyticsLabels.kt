/*
 * Holds internal free-text labels with spaces, used alongside analytics events, unlike the compact
 * ids in MyPortalAnalyticsIds.
 */
package com.alsavex.myportal.constants

internal object MyPortalAnalyticsLabels {
    const val HEALTH_AND_SAFETY_OPEN_FROM_BOOKINGS_LIST = "from bookingList"
    const val HEALTH_AND_SAFETY_OPEN_FROM_BOOKING_OVERVIEW = "from bookingOverview"
    const val HEALTH_AND_SAFETY_OPEN_FROM_HEALTH_AND_SAFETY = "from healthAndSafety"
    /**
     * The + joins two literals into one constant; the space before each break keeps the words
     * apart.
     */
    const val EXCURSIONS_FROM_WELCOME_VIDEO_LABEL = "Excursions button tapped from welcome video " +
            "screen"
    const val EXCURSIONS_FROM_BOOKING_OVERVIEW_LABEL = "Excursions button tapped from Booking " +
            "Overview screen"
    const val BOOKING_DOCUMENTS_IS_NEW = "was seen as new"
}
