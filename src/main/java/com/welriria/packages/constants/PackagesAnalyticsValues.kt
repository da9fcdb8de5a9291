/*
 * Holds the values sent with season and party-composition analytics events; the summer season is
 * sent as "sun".
 */
package com.welriria.packages.constants

object PackagesAnalyticsValues {

    const val SEASON_WINTER = "winter"
    const val SEASON_SUMMER = "sun"

    const val PARTY_COMPOSITION_ADULT = "adult"
    const val PARTY_COMPOSITION_CHILDREN = "children"
    const val PARTY_COMPOSITION_BABY = "baby"
}
