/*
 * Caches per-publication configuration maps in front of a ConfigurationsDataProvider and tells
 * registered observers when an update changes the stored configurations. init must run first,
 * because every other call reads the lateinit provider and would throw otherwise. Reads fill the
 * cache lazily, while clearConfigurations and updateConfigurations empty it so later reads go back
 * to the provider. An update returns its success flag together with the most urgent observer
 * reaction.
 */
package com.welriria.core.configurations.domain.manager

import com.welriria.core.configurations.data.ConfigurationsDataProvider

object ConfigurationsManager {
    private lateinit var dataProvider: ConfigurationsDataProvider
    private val observers = mutableSetOf<ConfigurationObserver>()
    /**
     * Keyed by publication code; only filled by getConfigurations and emptied wholesale, never per
     * key.
     */
    private val configurationsCache = mutableMapOf<String, Map<String, String>>()

    fun init(dataProvider: ConfigurationsDataProvider) {
        this.dataProvider = dataProvider
    }

    fun getConfigurations(publicationCode: String) : Map<String, String> {
        val cachedConfigurations = configurationsCache[publicationCode]
        if (cachedConfigurations != null) return cachedConfigurations

        val configurations = dataProvider.getConfigurations(publicationCode)
        configurationsCache[publicationCode] = configurations
        return configurations
    }

    fun getAllPublicationCodes(): List<String> = dataProvider.getAllPublicationCodes()

    fun getPublicationCodesByContactDomain(contactDomain: String): List<String> =
        dataProvider.getPublicationCodesByContactDomain(contactDomain)

    /**
     * Drops both the in-memory cache and the provider's stored configurations.
     */
    fun clearConfigurations() {
        configurationsCache.clear()
        dataProvider.resetConfigurations()
    }

    fun observe(configurationObserver: ConfigurationObserver) {
        observers.add(configurationObserver)
    }

    fun removeObserver(configurationObserver: ConfigurationObserver) {
        observers.remove(configurationObserver)
    }

    /**
     * The cache is cleared and the old snapshot is taken before the provider updates, so the
     * comparison sees the pre-update data.
     */
    fun updateConfigurations(): Pair<Boolean, OnConfigurationChangedResult> {
        configurationsCache.clear()
        val oldConfigurations = dataProvider.getAllConfigurations()
        val isSuccess = dataProvider.updateConfigurations()
        var changedResult : OnConfigurationChangedResult = OnConfigurationChangedResult.NOTHING
        if (isSuccess) {
            val newConfigurations = dataProvider.getAllConfigurations()
            // Observers are skipped when there was no earlier snapshot, such as a first load, or
            // when nothing differs, and then the result stays NOTHING.
            if (oldConfigurations.isNotEmpty() && oldConfigurations != newConfigurations) {
                // The lowest priority number wins: replies NOTHING(2) and RESTART(1) give RESTART,
                // and with no observers the empty list falls back to NOTHING.
                changedResult = observers.map { it.onConfigurationChanged(oldConfigurations, newConfigurations) }.minByOrNull { it.priority() } ?: OnConfigurationChangedResult.NOTHING
            }
        }
        return isSuccess to changedResult
    }
}
