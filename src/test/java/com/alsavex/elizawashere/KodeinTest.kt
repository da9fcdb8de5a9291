/*
 * Checks the dependency container that the application builds at startup. Every tagged lookup the
 * app makes must resolve with the type it asks for, and the navigator tags and the API params tag
 * must resolve to this app's own classes. The lookups pair each tag with a generic type token that
 * keeps its type arguments, so the list and validator bindings are looked up by their full types.
 * Several tags share a type and are told apart only by the tag. Every failure is collected into
 * one list, so a single run names every missing or mistyped binding.
 */
package com.alsavex.elizawashere

import android.content.Context
import android.net.Uri
import com.alsavex.elizawashere.modules.data.ElizaApiParams
import com.alsavex.myportal.configurations.ExternalPaymentsConfigurations
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManager
import com.alsavex.myportal.modules.bookings.domain.usecases.factories.BookingsDomainTimelineUseCaseFactory
import com.alsavex.myportal.modules.bookings.presentation.configurations.BookingDecoratorFactory
import com.alsavex.myportal.modules.bookings.presentation.decorators.BookingOverviewIconsColorDecorator
import com.alsavex.myportal.modules.login.presentation.configurations.ForgotPasswordConfig
import com.alsavex.myportal.modules.login.presentation.configurations.LoginConfig
import com.alsavex.myportal.modules.login.presentation.configurations.SignUpConfig
import com.alsavex.myportal.modules.menu.presentation.configurations.MenuConfig
import com.alsavex.myportal.modules.notifications.domain.MessagingService
import com.alsavex.myportal.modules.splash.domain.usecases.SplashUseCaseFactory
import com.welriria.core.appversion.AppVersion
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.data.ConfigurationsDataProvider
import com.welriria.core.configurations.domain.manager.ConfigurationsManager
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.configurations.domain.usercatalog.UserCatalogPreferences
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.domain.usecase.UseCaseFactory
import com.welriria.core.presentation.base.ForceLogoutNavigator
import com.welriria.core.presentation.base.ForceLogoutUserLoggedInChecker
import com.welriria.core.validators.Validator
import com.welriria.packages.PackagesNavigator
import com.welriria.packages.configurations.PackagesConfigurations
import com.welriria.whatsnew.WhatsNewNavigator
import com.welriria.whatsnew.whatsnew.domain.WhatsNewManager
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.kodein.di.TypeToken
import org.kodein.di.direct
import org.kodein.di.generic
import org.robolectric.RuntimeEnvironment

/** The app's kodein, as ElizaApplication builds it (the base starts the backend stand-in that its HTTP clients are built on). */
class KodeinTest : ElizaAppTest() {

    /**
     * The direct view resolves instances at once, on the application that Robolectric created for
     * this test.
     */
    private val kodein = (RuntimeEnvironment.getApplication() as ElizaApplication).kodein.direct

    /** Every tag the code looks up (`instance("DI_...")` in src/main/java), with the type it asks for. */
    private val lookups = listOf(
        "DI_APP_VERSION" to generic<AppVersion>(),
        "DI_CONFIGURATIONS_USER_CATALOG" to generic<UserCatalog>(),
        "DI_CONFIGURATIONS_USER_CATALOG_PREFERENCES" to generic<UserCatalogPreferences>(),
        "DI_CONFIGURATIONS_DEVICE_LOCALE" to generic<Locale>(),
        "DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS" to generic<CatalogConfigurations>(),
        "DI_CONFIGURATIONS_DATA_PROVIDER" to generic<ConfigurationsDataProvider>(),
        "DI_CONFIGURATIONS_MANAGER" to generic<ConfigurationsManager>(),
        "DI_CONFIGURATIONS_APP_CONTACT_DOMAIN" to generic<String>(),
        "DI_DATAPROVIDER_API_PARAMS" to generic<ApiParams>(),
        "DI_DATA_MODULE_IS_DEBUG" to generic<Boolean>(),
        "DI_DATA_MODULE_FIREBASE_MANAGER_USERNAME" to generic<String>(),
        "DI_DATA_MODULE_FIREBASE_MANAGER_PASSWORD" to generic<String>(),
        "DI_DATA_MODULE_DATABASE_CONFIG_DATABASE_NAME" to generic<String>(),
        "DI_FORCE_LOGOUT_NAVIGATOR" to generic<ForceLogoutNavigator>(),
        "DI_FORCE_LOGOUT_USE_CASE_FACTORY" to generic<UseCaseFactory>(),
        "DI_FORCE_LOGOUT_USER_LOGGED_IN_CHECKER" to generic<ForceLogoutUserLoggedInChecker>(),
        "DI_CONFIG_NAVIGATOR" to generic<MyPortalNavigator>(),
        "DI_CONFIG_APPLICATION_CONTEXT" to generic<Context>(),
        "DI_CONFIG_FILE_PROVIDER_AUTHORITY" to generic<String>(),
        "DI_CONFIG_EXTERNAL_PAYMENTS_CONFIGURATIONS" to generic<ExternalPaymentsConfigurations>(),
        "DI_SPLASH_MODULE_SPLASH_USE_CASE_FACTORY" to generic<SplashUseCaseFactory>(),
        "DI_MENU_MODULE_MENU_CONFIG" to generic<MenuConfig>(),
        "DI_LOGIN_MODULE_LOGIN_CONFIG" to generic<LoginConfig>(),
        "DI_LOGIN_MODULE_SIGN_UP_CONFIG" to generic<SignUpConfig>(),
        "DI_LOGIN_MODULE_FORGOT_PWD_CONFIG" to generic<ForgotPasswordConfig>(),
        "DI_LOGIN_MODULE_RESET_PASSWORD_VALIDATOR" to generic<Validator<Uri>>(),
        "DI_LOGIN_MODULE_AUTO_LOGIN_LINK_VALIDATOR" to generic<Validator<Uri>>(),
        "DI_LOGIN_MODULE_LOGOUT_USE_CASE_FACTORY" to generic<UseCaseFactory>(),
        "DI_HELP_MODULE_BOOKING_DECORATOR_FACTORY" to generic<BookingDecoratorFactory>(),
        "DI_BOOKINGS_MODULE_BOOKING_OVERVIEW_ICONS_COLOR_DECORATOR" to generic<BookingOverviewIconsColorDecorator>(),
        "DI_BOOKINGS_MODULE_TIMELINE_USE_CASE_FACTORY" to generic<BookingsDomainTimelineUseCaseFactory>(),
        "DI_BOOKINGS_MODULE_APP_ALARMS" to generic<List<BookingsAppAlarmManager>>(),
        "DI_NOTIFICATIONS_MODULE_MESSAGING_SERVICES" to generic<List<MessagingService>>(),
        "DI_NOTIFICATIONS_MODULE_REGISTER_TOKEN_ENABLED" to generic<Boolean>(),
        "DI_WEATHER_MODULE_SUMMER_API_KEY" to generic<String>(),
        "DI_WEATHER_MODULE_WINTER_API_TOKEN" to generic<String>(),
        "DI_PACKAGES_ANALYTICS_PARAMS" to generic<String>(),
        "DI_PACKAGES_MODULE_CONFIGURATIONS" to generic<PackagesConfigurations>(),
        "DI_PACKAGES_MODULE_NAVIGATOR" to generic<PackagesNavigator>(),
        "DI_WHATS_NEW_MODULE_MANAGER" to generic<WhatsNewManager>(),
        "DI_WHATS_NEW_MODULE_NAVIGATOR" to generic<WhatsNewNavigator>(),
    )

    /**
     * The cast fits the wildcard token to Instance's type parameter; Instance resolves the binding
     * of that type and tag and throws when none matches.
     */
    @Suppress("UNCHECKED_CAST")
    private fun resolve(tag: String, type: TypeToken<*>): Any = kodein.Instance(type as TypeToken<Any>, tag)

    @Test
    fun theAppsKodeinAnswersEveryTagWithTheAppsOwnNavigatorAndApiParams() {
        // Each failed lookup becomes its tag plus the first line of the exception message; the
        // ones that resolve drop out.
        val unresolved = lookups.mapNotNull { (tag, type) ->
            runCatching { resolve(tag, type) }.exceptionOrNull()?.let { "$tag: ${it.message?.lineSequence()?.first()}" }
        }
        // An empty list means every tag resolved; otherwise the assertion shows all the unresolved
        // tags together.
        assertEquals(emptyList<String>(), unresolved)

        // Four navigator tags, each of which must resolve to the app's own navigator class.
        val navigators = listOf("DI_CONFIG_NAVIGATOR", "DI_FORCE_LOGOUT_NAVIGATOR", "DI_PACKAGES_MODULE_NAVIGATOR", "DI_WHATS_NEW_MODULE_NAVIGATOR")
        // Resolves those tags and the API params tag again, keeping only the runtime class of
        // each.
        val classes = lookups.filter { it.first in navigators + "DI_DATAPROVIDER_API_PARAMS" }.associate { (tag, type) -> tag to resolve(tag, type).javaClass }
        // The expected map sends every navigator tag to ElizaNavigator and the API params tag to
        // ElizaApiParams; map equality checks both the keys and the classes.
        assertEquals(navigators.associateWith { ElizaNavigator::class.java } + ("DI_DATAPROVIDER_API_PARAMS" to ElizaApiParams::class.java), classes)
    }
}
