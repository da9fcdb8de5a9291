/*
 * Callback for reacting to a change between old and new configuration lists.
 */
package com.welriria.core.configurations.domain.manager

interface ConfigurationObserver {
    fun onConfigurationChanged(oldConfigurations: List<Map<String, String>>, newConfigurations: List<Map<String, String>>) : OnConfigurationChangedResult
}
