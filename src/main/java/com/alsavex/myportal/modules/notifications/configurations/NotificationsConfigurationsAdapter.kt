/*
 * Turns a flat map of configuration keys to string values into typed notification settings.
 * Fourteen getters each read one boolean flag: a missing key gives false, and any present value
 * goes through Boolean.parseBoolean. One getter returns the destination arrival link unparsed. The
 * map is taken at construction and is only read afterwards.
 */
package com.alsavex.myportal.modules.notifications.configurations

/**
 * configurations is read only by the dotted keys in the companion, so any other keys in the same
 * map are ignored.
 */
class NotificationsConfigurationsAdapter(val configurations: Map<String, String>) {

    /**
     * Feature keys follow notifications.<feature>.enabled; only DESTINATION_ARRIVAL_LINK ends in
     * .link and holds text rather than a flag.
     */
    companion object {
        private const val SAFE_TRAVELING_1 = "notifications.safeTraveling1.enabled"
        private const val SAFE_TRAVELING_2 = "notifications.safeTraveling2.enabled"
        private const val WEATHER = "notifications.weather.enabled"
        private const val ONLINE_CHECKIN = "notifications.onlineCheckin.enabled"
        private const val TRAVEL_SHEET = "notifications.travelSheet.enabled"
        private const val UPSELL_AIRPORT = "notifications.upsellAirport.enabled"
        private const val DESTINATION_INFO = "notifications.destinationInfo.enabled"
        private const val ACCO_INFO = "notifications.accoInfo.enabled"
        private const val RETURN_FLIGHT = "notifications.returnFlight.enabled"
        private const val HOME_ARRIVAL = "notifications.homeArrival.enabled"
        private const val FUN_UPFRONT = "notifications.funUpfront.enabled"
        private const val DESTINATION_ARRIVAL = "notifications.destinationArrival.enabled"
        private const val DESTINATION_ARRIVAL_LINK = "notifications.destinationArrival.link"
        private const val SHARE_PICTURES = "notifications.sharePictures.enabled"
        private const val WELCOME_VIDEO = "notifications.welcomeVideo.enabled"
    }

    fun getSafeTraveling1Enabled(): Boolean {
        // A missing key is treated as disabled, so a publication has to opt in to each
        // notification explicitly.
        return if (configurations[SAFE_TRAVELING_1] == null) {
            false
        } else {
            // parseBoolean ignores case, so "true" and "TRUE" give true while "1" or "yes" give
            // false.
            java.lang.Boolean.parseBoolean(configurations[SAFE_TRAVELING_1])
        }
    }

    fun getSafeTraveling2Enabled(): Boolean {
        return if (configurations[SAFE_TRAVELING_2] == null) {
            false
        } else {
            java.lang.Boolean.parseBoolean(configurations[SAFE_TRAVELING_2])
        }
    }

    fun getWeatherEnabled(): Boolean {
        return if (configurations[WEATHER] == null) {
            false
        } else {
            java.lang.Boolean.parseBoolean(configurations[WEATHER])
        }
    }

    fun getOnlineCheckinEnabled(): Boolean {
        return if (configurations[ONLINE_CHECKIN] == null) {
            false
        } else {
            java.lang.Boolean.parseBoolean(configurations[ONLINE_CHECKIN])
        }
    }

    fun getTravelSheetEnabled(): Boolean {
        return if (configurations[TRAVEL_SHEET] == null) {
            false
        } else {
            java.lang.Boolean.parseBoolean(configurations[TRAVEL_SHEET])
        }
    }

    fun getUpsellAirportEnabled(): Boolean {
        return if (configurations[UPSELL_AIRPORT] == null) {
            false
        } else {
            java.lang.Boolean.parseBoolean(configurations[UPSELL_AIRPORT])
        }
    }

    fun getDestinationInfoEnabled(): Boolean {
        return if (configurations[DESTINATION_INFO] == null) {
            false
        } else {
            java.lang.Boolean.parseBoolean(configurations[DESTINATION_INFO])
        }
    }

    fun getAccoInfoEnabled(): Boolean {
        return if (configurations[ACCO_INFO] == null) {
            false
        } else {
            java.lang.Boolean.parseBoolean(configurations[ACCO_INFO])
        }
    }

    fun getReturnFlightEnabled(): Boolean {
        return if (configurations[RETURN_FLIGHT] == null) {
            false
        } else {
            java.lang.Boolean.parseBoolean(configurations[RETURN_FLIGHT])
        }
    }

    fun getHomeArrivalEnabled(): Boolean {
        return if (configurations[HOME_ARRIVAL] == null) {
            false
        } else {
            java.lang.Boolean.parseBoolean(configurations[HOME_ARRIVAL])
        }
    }

    fun getFunUpfrontEnabled(): Boolean {
        return if (configurations[FUN_UPFRONT] == null) {
            false
        } else {
            java.lang.Boolean.parseBoolean(configurations[FUN_UPFRONT])
        }
    }

    /**
     * This flag and the link below use separate keys, so the link can be set while the
     * notification is disabled, or the other way round.
     */
    fun getDestinationArrivalEnabled(): Boolean {
        return if (configurations[DESTINATION_ARRIVAL] == null) {
            false
        } else {
            java.lang.Boolean.parseBoolean(configurations[DESTINATION_ARRIVAL])
        }
    }

    /**
     * No parsing or validation is applied; callers get the raw string, or null when the key is
     * absent.
     */
    fun getDestinationArrivalLink(): String? {
        return configurations[DESTINATION_ARRIVAL_LINK]
    }

    fun getSharePicturesEnabled(): Boolean {
        return if (configurations[SHARE_PICTURES] == null) {
            false
        } else {
            java.lang.Boolean.parseBoolean(configurations[SHARE_PICTURES])
        }
    }

    /**
     * Adding a flag needs a key in the companion, a getter here and a matching method in
     * NotificationsConfigurations.
     */
    fun getWelcomeVideoEnabled(): Boolean {
        return if (configurations[WELCOME_VIDEO] == null) {
            false
        } else {
            java.lang.Boolean.parseBoolean(configurations[WELCOME_VIDEO])
        }
    }
}
