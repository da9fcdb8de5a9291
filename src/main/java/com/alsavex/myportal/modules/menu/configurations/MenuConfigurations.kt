/*
 * Reads emergency menu settings for a given publication code. Each getter fetches that
 * publication's configuration map from the inherited configurationsManager, wraps it in a new
 * MenuConfigurationsAdapter and reads one key from it.
 */
package com.alsavex.myportal.modules.menu.configurations

import android.content.Context
import com.welriria.core.configurations.BaseConfigurations

class MenuConfigurations(context: Context) : BaseConfigurations(context) {
    fun getMenuEmergencyTitle(publicationCode: String): String? {
        return configurationsManagerAdapter(publicationCode).getMenuEmergencyTitle()
    }

    fun getMenuEmergencyFaqKeyword(publicationCode: String): String? {
        return configurationsManagerAdapter(publicationCode).getMenuEmergencyFaqKeyword()
    }

    fun getMenuEmergencyFaqEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getMenuEmergencyFaqEnabled()
    }

    /**
     * A new adapter is built on every call, so each getter reads whatever map
     * configurationsManager returns at that moment; nothing is cached here.
     */
    private fun configurationsManagerAdapter(publicationCode: String): MenuConfigurationsAdapter {
        val configurations = configurationsManager.getConfigurations(publicationCode)
        return MenuConfigurationsAdapter(configurations)
    }
}
