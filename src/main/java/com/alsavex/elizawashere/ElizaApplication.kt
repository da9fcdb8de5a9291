/*
 * Sets up the Android application: a lazily built Kodein container made from the feature modules,
 * start-up initialisation, a locale-aware base context, and Coil's image loader. attachBaseContext
 * runs before onCreate. At that point it builds its own core-only container just to read the
 * user's locale. onCreate then initialises Firebase, records the app run, and sets up the loggers,
 * analytics, ThreeTen and configuration observation, in that order.
 */
package com.alsavex.elizawashere

import android.content.Context
import androidx.multidex.MultiDexApplication
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.SvgDecoder
import coil.util.CoilUtils
import com.crowdin.platform.Crowdin
import com.crowdin.platform.CrowdinConfig
import com.google.firebase.FirebaseApp
import com.jakewharton.threetenabp.AndroidThreeTen
import com.alsavex.myportal.loginModuleBase
import com.welriria.core.LetsEncryptTempSolution
import com.welriria.core.analytics.AnalyticsTracker
import com.welriria.core.analytics.FirebaseAnalyticsTracker
import com.welriria.core.analytics.LogcatTracker
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.appversion.AppVersion
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.ContextWrapperWithKodein
import com.welriria.core.configurations.domain.manager.ConfigurationsManager
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.log.FirebaseCrashlyticsLogger
import com.welriria.core.log.LogcatLogger
import com.welriria.core.log.Logger
import com.welriria.core.log.SundioLog
import com.welriria.core.utils.ContextUtils
import okhttp3.OkHttpClient
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ElizaApplication: MultiDexApplication(), KodeinAware, ImageLoaderFactory {

    /**
     * Kodein.lazy defers building the container until the first lookup. By then applicationContext
     * is set, so modules that take it receive a usable context.
     */
    override val kodein = Kodein.lazy {
        import(loginModuleBase(applicationContext))
        import(splashModule())
        import(loginModule(applicationContext))
        import(myPortalConfigurationsModule(applicationContext))
        import(bookingsModule(applicationContext))
        import(menuModule())
        import(helpModule())
        import(coreModule(this@ElizaApplication))
        import(weatherModule())
        import(dataModule())
        import(notificationsModule())
        import(packagesModule(applicationContext))
        import(paymentsModule(applicationContext))
        import(whatNewModule(applicationContext))
    }

    override fun onCreate() {
        super.onCreate()
        // The app's manifest is not merged with Firebase's, whose provider would otherwise do
        // this: the options are read from the app's resources.
        FirebaseApp.initializeApp(this)
        // The `by instance` delegate resolves the binding only when the property is first read,
        // which here is the next line.
        val appVersion: AppVersion by instance("DI_APP_VERSION")
        appVersion.appExecuted(this)
        // Loggers are set up before analytics and the configurations manager, so those later steps
        // run with SundioLog already initialised.
        initLoggers()
        initAnalytics()
        initThreeTenABP()
        initConfigurationsManager()
    }

    override fun attachBaseContext(base: Context) {
        // The application Kodein is not usable yet, so the locale is read through a core-only Kodein
        val currentLocale = ContextWrapperWithKodein(base) { context ->
            Kodein.lazy {
                import(coreModule(context))
            }
        }.kodein.direct.instance<UserCatalog>("DI_CONFIGURATIONS_USER_CATALOG").getCurrentLocale()
        // The base context is wrapped with the chosen locale before the superclass attaches it, so
        // application resources resolve in that locale.
        super.attachBaseContext(
            ContextUtils.getContextWithLocale(base, currentLocale)
        )
    }

    private fun initAnalytics() {
        // Both delegates resolve lazily, when they are passed to SundioAnalytics.init below.
        val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")
        val catalogConfigurations: CatalogConfigurations by instance("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")
        // One tracker writes to Logcat under the app tag, and the other sends to Firebase
        // Analytics.
        val trackers: Array<AnalyticsTracker> = arrayOf(
                LogcatTracker(ElizaConstants.APP_TAG),
                FirebaseAnalyticsTracker(applicationContext)
        )
        SundioAnalytics.init(trackers.toList(), userCatalog, catalogConfigurations)
    }

    private fun initLoggers() {
        val loggers : List<Logger> = listOf(
            LogcatLogger(),
            FirebaseCrashlyticsLogger()
        )
        SundioLog.init(loggers)
    }

    private fun initThreeTenABP() {
        // The ThreeTen backport needs its time-zone data loaded before any zone-based date code
        // runs.
        AndroidThreeTen.init(this)
    }

    private fun initConfigurationsManager() {
        // Unlike the delegates above, direct.instance resolves the binding immediately.
        val configurations = kodein.direct.instance<CatalogConfigurations>("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")
        ConfigurationsManager.observe(configurations)
    }

    private fun initCrowdin() {
        // Crowdin is given the distribution hash from ElizaConstants.
        Crowdin.init(applicationContext, CrowdinConfig.Builder()
            .withDistributionHash(ElizaConstants.CROWDIN_DISTRIBUTION_HASH)
            .build()
        )
    }

    /**
     * Because the application implements ImageLoaderFactory, Coil calls this to create its
     * singleton loader when one is first needed.
     */
    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(applicationContext)
            .crossfade(true)
            .okHttpClient {
                // An OkHttp builder with Coil's default disk cache is passed through
                // letsEncryptSslSocketFactory, and the builder it returns is built into the
                // client.
                val okHttpClient = LetsEncryptTempSolution.letsEncryptSslSocketFactory(
                    OkHttpClient.Builder().cache(CoilUtils.createDefaultCache(applicationContext)))
                okHttpClient.build()
            }
            .componentRegistry {
                // Adding the SVG decoder lets Coil decode SVG sources as well as its built-in
                // formats.
                add(SvgDecoder(applicationContext))
            }
            .build()
    }

}
