/*
 * Provides the Robolectric application for the library tests, with a lazy Kodein container holding
 * the tagged singletons that core code looks up. Subclasses add their own bindings by overriding
 * moduleBindings, which runs inside the same builder after the core bindings. onCreate sets up
 * time zone data and analytics before any test body runs.
 */
package com.welriria.core

import android.app.Application
import android.content.Context
import com.jakewharton.threetenabp.AndroidThreeTen
import com.welriria.core.analytics.LogcatTracker
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.manager.ConfigurationsManager
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.configurations.domain.usercatalog.UserCatalogPreferences
import com.welriria.core.data.datasource.api.ApiParams
import java.util.Locale
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

/** The application of the libraries' tests: binds what core reads from the app's Kodein; a library's tests add theirs. */
open class CoreTestApplication : Application(), KodeinAware {

    /**
     * Kodein.lazy builds the container on first access, so the bindings that take this application
     * are not built during construction.
     */
    override val kodein = Kodein.lazy {
        bind<ApiParams>(tag = DI_DATAPROVIDER_API_PARAMS) with singleton { TestApiParams() }
        bind<UserCatalogPreferences>(tag = DI_CONFIGURATIONS_USER_CATALOG_PREFERENCES) with singleton { UserCatalogPreferences(this@CoreTestApplication) }
        bind<CatalogConfigurations>(tag = DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS) with singleton { CatalogConfigurations(this@CoreTestApplication) }
        bind<Locale>(tag = DI_CONFIGURATIONS_DEVICE_LOCALE) with singleton { Locale.getDefault() }
        bind<UserCatalog>(tag = DI_CONFIGURATIONS_USER_CATALOG) with singleton { UserCatalog(this@CoreTestApplication) }
        // The manager is an object, so this binding always hands out that one instance. A test
        // that calls ConfigurationsManager.init therefore changes what every lookup sees.
        bind<ConfigurationsManager>(tag = DI_CONFIGURATIONS_MANAGER) with singleton { ConfigurationsManager }
        moduleBindings()
    }

    /**
     * Empty by default. Because it is an extension on the builder, an override can call bind and
     * constant directly.
     */
    protected open fun Kodein.MainBuilder.moduleBindings() = Unit

    override fun onCreate() {
        super.onCreate()
        // as the app does: ThreeTen's time zones (once per JVM, which a later ElizaApplication shares), then the log tracker only
        AndroidThreeTen.init(this)
        SundioAnalytics.init(listOf(LogcatTracker("core-tests")), UserCatalog(this), CatalogConfigurations(this))
    }

    /**
     * Answers every header with fixed strings. getAuthorizationClient echoes the client id, or
     * returns an empty string for null.
     */
    class TestApiParams : ApiParams(false) {
        override fun getHeaderAppIdentifier() = "core-tests"
        override fun getHeaderUserAgent(context: Context?) = "core-tests"
        override fun getHeaderAppVersion(context: Context?) = "1.0.0"
        override fun getAuthorizationClient(clientId: String?) = clientId.orEmpty()
        override fun getScopesLogin() = "openid"
    }
}
