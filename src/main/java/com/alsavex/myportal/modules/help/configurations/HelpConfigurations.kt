/*
 * Exposes the help module's on/off switches for one publication. Each getter fetches that
 * publication's configuration map from the inherited configurationsManager, wraps the map in a
 * HelpConfigurationsAdapter and reads a single flag from it.
 */
package com.alsavex.myportal.modules.help.configurations

import android.content.Context
import com.welriria.core.configurations.BaseConfigurations

class HelpConfigurations (context: Context): BaseConfigurations(context) {

    fun getFaqFaqEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).faqFaqEnabled
    }

    fun getContactEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).contactEnabled
    }

    fun getContactCustomerServiceEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).contactCustomerServiceEnabled
    }

    fun getContactContactCenterEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).contactContactCenterEnabled
    }

    fun getContactTravelGuidesEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).contactTravelGuidesEnabled
    }

    /**
     * A new adapter is made on every call, so each getter reads the map that configurationsManager
     * returns at that moment, and nothing is cached here.
     */
    private fun configurationsManagerAdapter (publicationCode: String): HelpConfigurationsAdapter {
        return HelpConfigurationsAdapter(configurationsManager.getConfigurations(publicationCode))
    }
}
