/*
 * Answers per-publication notification questions: fourteen feature flags and one link. Each public
 * getter fetches the publication's key-value map from the inherited configurations manager, wraps
 * it in a new adapter and delegates a single read to it. The adapter's rules for missing or
 * unparsable values therefore apply unchanged. This class keeps nothing between calls, so each
 * read asks the manager again.
 */
package com.alsavex.myportal.modules.notifications.configurations

import android.content.Context
import com.welriria.core.configurations.BaseConfigurations

class NotificationsConfigurations(context: Context) : BaseConfigurations(context) {

    /**
     * Every flag getter takes a publication code and returns false when that publication's map
     * lacks the key.
     */
    fun getSafeTraveling1Enabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getSafeTraveling1Enabled()
    }

    fun getSafeTraveling2Enabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getSafeTraveling2Enabled()
    }

    fun getWeatherEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getWeatherEnabled()
    }

    fun getOnlineCheckinEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getOnlineCheckinEnabled()
    }

    fun getTravelSheetEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getTravelSheetEnabled()
    }

    fun getUpsellAirportEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getUpsellAirportEnabled()
    }

    fun getDestinationInfoEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getDestinationInfoEnabled()
    }

    fun getAccoInfoEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getAccoInfoEnabled()
    }

    fun getReturnFlightEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getReturnFlightEnabled()
    }

    fun getHomeArrivalEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getHomeArrivalEnabled()
    }

    fun getFunUpfrontEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getFunUpfrontEnabled()
    }

    fun getDestinationArrivalEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getDestinationArrivalEnabled()
    }

    /**
     * Unlike the flags, the link is passed through as-is and is null when the publication does not
     * define it.
     */
    fun getDestinationArrivalLink(publicationCode: String): String? {
        return configurationsManagerAdapter(publicationCode).getDestinationArrivalLink()
    }

    fun getSharePicturesEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getSharePicturesEnabled()
    }

    fun getWelcomeVideoEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getWelcomeVideoEnabled()
    }

    /**
     * configurationsManager comes from BaseConfigurations; building a fresh adapter per call keeps
     * the getters stateless at the cost of one lookup per read.
     */
    private fun configurationsManagerAdapter(publicationCode: String): NotificationsConfigurationsAdapter {
        val configurations = configurationsManager.getConfigurations(publicationCode)
        return NotificationsConfigurationsAdapter(configurations)
    }
}
