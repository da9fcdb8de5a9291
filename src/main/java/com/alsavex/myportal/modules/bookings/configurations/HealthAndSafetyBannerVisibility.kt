package com.alsavex.myportal.modules.bookings.configurations

/**
 * Process-wide state that is never reset, so the first screen to claim the banner keeps it for the
 * life of the process.
 */
object HealthAndSafetyBannerVisibility {

    private var bannerShownScreen: String? = null

    /**
     * Whether the Health & Safety banner may be shown on [screenName]. The first screen that asks wins;
     * other screens get false.
     */
    fun canShowBanner(screenName: String): Boolean {
        // The field is read once into a local, so the check and the assignment work on the same
        // value. There is no locking.
        val shownOn = bannerShownScreen
        return if (shownOn == null) {
            bannerShownScreen = screenName
            true
        } else {
            shownOn == screenName
        }
    }
}
