/*
 * Reads login settings for each publication. getSignUpEnabled fetches the publication's string map
 * from the inherited configurationsManager and wraps it in a LoginConfigurationsAdapter, which
 * parses the flag.
 */
package com.alsavex.myportal.modules.login.presentation.configurations

import android.content.Context
import com.welriria.core.configurations.BaseConfigurations

class LoginConfigurations(context: Context) : BaseConfigurations(context) {

    fun getSignUpEnabled(publicationCode: String): Boolean {
        return configurationsManagerAdapter(publicationCode).getSignUpEnabled()
    }

    /**
     * A new adapter is built on every call, so each read looks up the map again.
     */
    private fun configurationsManagerAdapter(publicationCode: String): LoginConfigurationsAdapter {
        val configurations = configurationsManager.getConfigurations(publicationCode)
        return LoginConfigurationsAdapter(configurations)
    }
}
