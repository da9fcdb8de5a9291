/*
 * Drives the ConfigurationsManager singleton against a Backend whose data lives in a temporary
 * folder. Each test writes the configurations the backend serves, calls updateConfigurations, and
 * reads the result back through the manager's getters. The manager is global state, so setUp
 * re-inits it with a fresh provider before each test, and observers are removed in finally so they
 * do not reach other tests. updateConfigurations returns a pair: a success flag and the change
 * result asked for by the observers.
 */
package com.welriria.core

import android.content.Context
import com.welriria.core.configurations.data.ConfigurationsDataProvider
import com.welriria.core.configurations.domain.manager.ConfigurationObserver
import com.welriria.core.configurations.domain.manager.ConfigurationsManager
import com.welriria.core.configurations.domain.manager.OnConfigurationChangedResult
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.Backend
import standin.backend.DataFiles

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApplication::class)
class ConfigurationsManagerTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var backend: Backend

    /**
     * Builds one configuration map as the backend stores it. Every catalog here shares the contact
     * domain the manager is set to.
     */
    private fun catalog(code: String, locale: String) =
        mapOf("catalog.publicationCode" to code, "catalog.contactDomain" to "eliza-nl", "catalog.localeIdentifier" to locale)

    /**
     * Replaces the backend's whole configurations document, keyed by contact domain, so each call
     * overrides whatever an earlier call served.
     */
    private fun serve(vararg configurations: Map<String, String>) =
        backend.data.write("configurations", mapOf("eliza-nl" to configurations.toList()))

    /**
     * Points later updates at the given contact domain by re-initialising the manager with a new
     * provider.
     */
    private fun useContactDomain(domain: String) =
        ConfigurationsManager.init(ConfigurationsDataProvider(context, domain, UserCatalog(context)))

    @Before
    fun setUp() {
        // Each test gets its own data folder, so nothing served by one test reaches another.
        backend = Backend.running(DataFiles(folder.root))
        useContactDomain("eliza-nl")
    }

    @Test
    fun updateStoresWhatTheBackendServes() {
        serve(catalog("NL", "nl_NL"), catalog("BE", "nl_BE"))

        // A first load reports success with NOTHING. The publication codes keep the order of the
        // served list.
        assertEquals(true to OnConfigurationChangedResult.NOTHING, ConfigurationsManager.updateConfigurations())

        assertEquals(listOf("NL", "BE"), ConfigurationsManager.getAllPublicationCodes())
        assertEquals("nl_BE", ConfigurationsManager.getConfigurations("BE")["catalog.localeIdentifier"])
        assertEquals(listOf("NL", "BE"), ConfigurationsManager.getPublicationCodesByContactDomain("eliza-nl"))
    }

    @Test
    fun aChangedConfigurationAsksTheStrongestActionOfItsObservers() {
        serve(catalog("NL", "nl_NL"))
        ConfigurationsManager.updateConfigurations()
        val restart = object : ConfigurationObserver {
            override fun onConfigurationChanged(oldConfigurations: List<Map<String, String>>, newConfigurations: List<Map<String, String>>) =
                OnConfigurationChangedResult.RESTART
        }
        val nothing = object : ConfigurationObserver {
            override fun onConfigurationChanged(oldConfigurations: List<Map<String, String>>, newConfigurations: List<Map<String, String>>) =
                OnConfigurationChangedResult.NOTHING
        }
        // Both observers are asked on a change, and the update returns RESTART, the stronger of
        // their two answers.
        ConfigurationsManager.observe(restart)
        ConfigurationsManager.observe(nothing)
        try {
            // the same data again is no change
            assertEquals(true to OnConfigurationChangedResult.NOTHING, ConfigurationsManager.updateConfigurations())

            // Only the locale differs from what is stored, and that alone counts as a change.
            serve(catalog("NL", "en_GB"))
            assertEquals(true to OnConfigurationChangedResult.RESTART, ConfigurationsManager.updateConfigurations())
            assertEquals("en_GB", ConfigurationsManager.getConfigurations("NL")["catalog.localeIdentifier"])
        } finally {
            ConfigurationsManager.removeObserver(restart)
            ConfigurationsManager.removeObserver(nothing)
        }
    }

    @Test
    fun aFailedUpdateKeepsWhatWasStored() {
        serve(catalog("NL", "nl_NL"))
        ConfigurationsManager.updateConfigurations()

        // the backend knows no such contact domain and answers 404
        useContactDomain("eliza-xx")
        // The pair destructures into the success flag and the observers' result.
        val (isSuccess, change) = ConfigurationsManager.updateConfigurations()

        assertFalse(isSuccess)
        assertEquals(OnConfigurationChangedResult.NOTHING, change)
        // What the first update stored is still returned by the getters after the failed update.
        assertEquals(listOf("NL"), ConfigurationsManager.getAllPublicationCodes())
        assertTrue(ConfigurationsManager.getConfigurations("NL").isNotEmpty())
    }
}
