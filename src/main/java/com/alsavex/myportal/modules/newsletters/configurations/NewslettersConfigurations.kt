/*
 * Answers whether newsletters are enabled for a publication code by fetching that publication's
 * map from configurationsManager and reading it through a new NewslettersConfigurationsAdapter.
 */
package com.alsavex.myportal.modules.newsletters.configurations

import android.content.Context
import com.welriria.core.configurations.BaseConfigurations

class NewslettersConfigurations(context: Context) : BaseConfigurations(context) {
    fun getEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getEnabled()
    }

    /**
     * Nothing is cached; each call rebuilds the adapter from the current map.
     */
    private fun configurationsManagerAdapter(publicationCode: String): NewslettersConfigurationsAdapter {
        val configurations = configurationsManager.getConfigurations(publicationCode)
        return NewslettersConfigurationsAdapter(configurations)
    }
}
