/*
 * A missing key or any value other than case-insensitive "true" yields false.
 */
package com.alsavex.myportal.modules.newsletters.configurations

class NewslettersConfigurationsAdapter(val configurations: Map<String, String>) {

    companion object {
        private const val ENABLED = "newsletters.enabled"
    }

    fun getEnabled(): Boolean {
        return configurations[ENABLED].toBoolean()
    }
}
