/*
 * Reads self-service ancillary settings for a publication code. Each call fetches that
 * publication's configuration map from the inherited configurationsManager and wraps it in a new
 * SelfServiceConfigurationsAdapter, which does the parsing. Nothing is cached here, so every call
 * reflects the manager's current map.
 */
package com.alsavex.myportal.modules.selfservices.configurations

import android.content.Context
import com.welriria.core.configurations.BaseConfigurations

class SelfServiceConfigurations(context: Context) : BaseConfigurations(context) {

    fun getAncillariesEnabled(publicationCode: String): Boolean {
        val adapter = configurationsManagerAdapter(publicationCode)
        return adapter.getAncillariesEnabled()
    }

    fun getAncillariesAvailableAncillaries(
        publicationCode: String
    ): List<SelfServiceConfigurationsAdapter.AvailableAncillary> {
        val adapter = configurationsManagerAdapter(publicationCode)
        return adapter.getAncillariesAvailableAncillaries()
    }

    private fun configurationsManagerAdapter(publicationCode: String): SelfServiceConfigurationsAdapter {
        val configurations = configurationsManager.getConfigurations(publicationCode)
        return SelfServiceConfigurationsAdapter(configurations)
    }
}
