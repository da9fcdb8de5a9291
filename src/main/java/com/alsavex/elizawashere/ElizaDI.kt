package com.alsavex.elizawashere

import android.content.Context
import android.content.pm.ApplicationInfo
import com.alsavex.myportal.DI_BOOKINGS_MODULE_APP_ALARMS
import com.alsavex.myportal.DI_BOOKINGS_MODULE_BOOKING_DECORATOR_FACTORY
import com.alsavex.myportal.DI_BOOKINGS_MODULE_BOOKING_OVERVIEW_ICONS_COLOR_DECORATOR
import com.alsavex.myportal.DI_BOOKINGS_MODULE_TIMELINE_USE_CASE_FACTORY
import com.alsavex.myportal.DI_CONFIG_APPLICATION_CONTEXT
import com.alsavex.myportal.DI_CONFIG_EXTERNAL_PAYMENTS_CONFIGURATIONS
import com.alsavex.myportal.DI_CONFIG_FILE_PROVIDER_AUTHORITY
import com.alsavex.myportal.DI_CONFIG_NAVIGATOR
import com.alsavex.myportal.DI_LOGIN_MODULE_AUTO_LOGIN_LINK_VALIDATOR
import com.alsavex.myportal.DI_LOGIN_MODULE_FORGOT_PWD_CONFIG
import com.alsavex.myportal.DI_LOGIN_MODULE_LOGIN_CONFIG
import com.alsavex.myportal.DI_LOGIN_MODULE_LOGOUT_USE_CASE_FACTORY
import com.alsavex.myportal.DI_LOGIN_MODULE_RESET_PASSWORD_VALIDATOR
import com.alsavex.myportal.DI_LOGIN_MODULE_SIGN_UP_CONFIG
import com.alsavex.myportal.myPortalModule
import com.welriria.core.DI_APP_VERSION
import com.welriria.core.DI_CONFIGURATIONS_APP_CONTACT_DOMAIN
import com.welriria.core.DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS
import com.welriria.core.DI_CONFIGURATIONS_DATA_PROVIDER
import com.welriria.core.DI_CONFIGURATIONS_DEVICE_LOCALE
import com.welriria.core.DI_CONFIGURATIONS_MANAGER
import com.welriria.core.DI_CONFIGURATIONS_USER_CATALOG
import com.welriria.core.DI_CONFIGURATIONS_USER_CATALOG_PREFERENCES
import com.welriria.core.DI_DATAPROVIDER_API_PARAMS
import com.welriria.core.DI_DATA_MODULE_FIREBASE_MANAGER_PASSWORD
import com.welriria.core.DI_DATA_MODULE_FIREBASE_MANAGER_USERNAME
import com.welriria.core.DI_DATA_MODULE_IS_DEBUG
import com.welriria.core.DI_FORCE_LOGOUT_NAVIGATOR
import com.welriria.core.DI_FORCE_LOGOUT_USE_CASE_FACTORY
import com.welriria.packages.DI_PACKAGES_ANALYTICS_PARAMS
import com.welriria.packages.DI_PACKAGES_MODULE_CONFIGURATIONS
import com.welriria.packages.DI_PACKAGES_MODULE_NAVIGATOR
import com.welriria.payments.DI_PAYMENTS_MODULE_DATA_PROVIDER
import com.welriria.whatsnew.DI_WHATS_NEW_MODULE_MANAGER
import com.welriria.whatsnew.DI_WHATS_NEW_MODULE_NAVIGATOR
import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.bindings.Provider
import org.kodein.di.bindings.Singleton
import com.welriria.core.coreModule as coreLibraryModule
import com.welriria.packages.packagesModule as packagesLibraryModule
import com.welriria.payments.paymentsModule as paymentsLibraryModule
import com.welriria.whatsnew.whatsNewModule as whatsNewLibraryModule

/*
 * The app's Kodein modules: each binds the app's own parts (the binders, factories and providers
 * beside this file) under the tags the libraries read, typed by the type references beside them:
 * the bound type, then the type a singleton or provider creates. The app modules carry names of
 * their own, since a module name is imported once only and the libraries' modules are imported
 * beside them.
 */

/**
 * Stands alone: the application imports it by itself in attachBaseContext, where the user catalog,
 * its configurations and the API parameters resolve with nothing else bound.
 */
fun coreModule(context: Context) = Kodein.Module(name = "elizaCoreModule") {
    import(coreLibraryModule())
    Bind(TT(CoreBindAppVersion()), DI_APP_VERSION, null) with
        Provider(contextType, TT(CoreProviderAppVersion()), AppVersionBinding(context))
    Bind(TT(CoreBindUserCatalog()), DI_CONFIGURATIONS_USER_CATALOG, null) with
        Singleton(scope, contextType, TT(CoreSingletonUserCatalog()), null, true, UserCatalogBinding(context))
    Bind(TT(CoreBindUserCatalogPreferences()), DI_CONFIGURATIONS_USER_CATALOG_PREFERENCES, null) with
        Singleton(scope, contextType, TT(CoreSingletonUserCatalogPreferences()), null, true, UserCatalogPreferencesBinding(context))
    Bind(TT(CoreBindLocale()), DI_CONFIGURATIONS_DEVICE_LOCALE, null) with
        Singleton(scope, contextType, TT(CoreSingletonLocale()), null, true, DefaultLocaleBinding)
    Bind(TT(CoreBindCatalogConfigurations()), DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS, null) with
        Singleton(scope, contextType, TT(CoreSingletonCatalogConfigurations()), null, true, CatalogConfigurationsFactory(context))
    Bind(TT(CoreBindConfigurationsDataProvider()), DI_CONFIGURATIONS_DATA_PROVIDER, null) with
        Provider(contextType, TT(CoreProviderConfigurationsDataProvider()), ConfigurationsDataProviderBinding(context))
    Bind(TT(CoreBindConfigurationsManager()), DI_CONFIGURATIONS_MANAGER, null) with
        Provider(contextType, TT(CoreProviderConfigurationsManager()), ConfigurationsManagerBinding)
    Bind(TT(CoreBindString()), DI_CONFIGURATIONS_APP_CONTACT_DOMAIN, null) with
        Singleton(scope, contextType, TT(CoreSingletonString()), null, true, AppCodeBinding)
    Bind(TT(CoreBindApiParams()), DI_DATAPROVIDER_API_PARAMS, null) with
        Singleton(scope, contextType, TT(CoreSingletonElizaApiParams()), null, true, ElizaApiParamsBinding)
    Bind(TT(CoreBindForceLogoutNavigator()), DI_FORCE_LOGOUT_NAVIGATOR, null) with
        Singleton(scope, contextType, TT(CoreSingletonElizaNavigator()), null, true, ElizaNavigatorBinding)
    Bind(TT(CoreBindUseCaseFactory()), DI_FORCE_LOGOUT_USE_CASE_FACTORY, null) with
        Singleton(scope, contextType, TT(CoreSingletonElizaLogoutUseCaseFactory()), null, true, ElizaLogoutUseCaseFactoryBinding(context))
    constant(DI_DATA_MODULE_FIREBASE_MANAGER_USERNAME).With(TT(CoreWithFirebaseManagerUsername()), "YOUR_FIREBASE_MANAGER_USERNAME")
    constant(DI_DATA_MODULE_FIREBASE_MANAGER_PASSWORD).With(TT(CoreWithFirebaseManagerPassword()), "YOUR_FIREBASE_MANAGER_PASSWORD")
    // A debuggable build is a debug build: its database lies in the external files, its remote
    // configuration is kept for a shorter time.
    constant(DI_DATA_MODULE_IS_DEBUG).With(
        TT(CoreWithBoolean()), (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    )
}

fun splashModule() = Kodein.Module(name = "elizaSplashModule", init = SplashDiModule)

fun loginModule(context: Context) = Kodein.Module(name = "elizaLoginModule") {
    Bind(TT(LoginConfigTypeReference()), DI_LOGIN_MODULE_LOGIN_CONFIG, null) with
        Provider(contextType, TT(ElizaLoginConfigTypeReference()), LoginConfigProvider)
    Bind(TT(SignUpConfigTypeReference()), DI_LOGIN_MODULE_SIGN_UP_CONFIG, null) with
        Singleton(scope, contextType, TT(ElizaSignUpConfigTypeReference()), null, true, SignUpConfigProvider)
    Bind(TT(ForgotPasswordConfigTypeReference()), DI_LOGIN_MODULE_FORGOT_PWD_CONFIG, null) with
        Singleton(scope, contextType, TT(ElizaForgotPasswordConfigTypeReference()), null, true, ForgotPasswordConfigProvider)
    Bind(TT(ResetPasswordLinkValidatorTypeReference()), DI_LOGIN_MODULE_RESET_PASSWORD_VALIDATOR, null) with
        Singleton(scope, contextType, TT(ElizaResetPasswordLinkValidatorTypeReference()), null, true, ResetPasswordLinkValidatorProvider)
    Bind(TT(AutoLoginLinkValidatorTypeReference()), DI_LOGIN_MODULE_AUTO_LOGIN_LINK_VALIDATOR, null) with
        Singleton(scope, contextType, TT(ElizaAutoLoginLinkValidatorTypeReference()), null, true, AutoLoginLinkValidatorProvider)
    Bind(TT(UseCaseFactoryTypeReference()), DI_LOGIN_MODULE_LOGOUT_USE_CASE_FACTORY, null) with
        Provider(contextType, TT(ElizaLogoutUseCaseFactoryTypeReference()), LogoutUseCaseFactoryProvider(context))
}

fun myPortalConfigurationsModule(context: Context) = Kodein.Module(name = "elizaMyPortalConfigurationsModule") {
    import(myPortalModule())
    Bind(TT(ContextTypeReference()), DI_CONFIG_APPLICATION_CONTEXT, null) with
        Singleton(scope, contextType, TT(ContextSingletonTypeReference()), null, true, ApplicationContextProvider(context))
    Bind(TT(ExternalPaymentsConfigurationsTypeReference()), DI_CONFIG_EXTERNAL_PAYMENTS_CONFIGURATIONS, null) with
        Singleton(scope, contextType, TT(ElizaExternalPaymentsConfigurationsTypeReference()), null, true, ExternalPaymentsConfigurationsProvider(context))
    Bind(TT(StringTypeReference()), DI_CONFIG_FILE_PROVIDER_AUTHORITY, null) with
        Singleton(scope, contextType, TT(SingletonStringTypeReference()), null, true, FileProviderAuthorityProvider)
    Bind(TT(MyPortalNavigatorTypeReference()), DI_CONFIG_NAVIGATOR, null) with
        Singleton(scope, contextType, TT(ElizaNavigatorTypeReference()), null, true, NavigatorFactory)
}

fun bookingsModule(context: Context) = Kodein.Module(name = "elizaBookingsModule") {
    Bind(TT(BookingDecoratorFactoryTypeReference()), DI_BOOKINGS_MODULE_BOOKING_DECORATOR_FACTORY, null) with
        Singleton(scope, contextType, TT(ElizaBookingDecoratorFactoryTypeReference()), null, true, ElizaBookingDecoratorFactoryBinding)
    Bind(TT(BookingOverviewIconsColorDecoratorTypeReference()), DI_BOOKINGS_MODULE_BOOKING_OVERVIEW_ICONS_COLOR_DECORATOR, null) with
        Singleton(scope, contextType, TT(ElizaBookingOverviewIconsColorDecoratorTypeReference()), null, true, ElizaBookingOverviewIconsColorDecoratorBinding)
    Bind(TT(BookingsDomainTimelineUseCaseFactoryTypeReference()), DI_BOOKINGS_MODULE_TIMELINE_USE_CASE_FACTORY, null) with
        Singleton(scope, contextType, TT(ElizaBookingsDomainTimelineUseCaseFactoryTypeReference()), null, true, ElizaBookingsDomainTimelineUseCaseFactoryBinding)
    Bind(TT(BookingsAppAlarmManagerListTypeReference()), DI_BOOKINGS_MODULE_APP_ALARMS, null) with
        Provider(contextType, TT(BookingsAppAlarmManagerProviderTypeReference()), BookingsAppAlarmManagersBinding(context))
}

fun menuModule() = Kodein.Module(name = "elizaMenuModule", init = MenuModuleBinder)

fun helpModule() = Kodein.Module(name = "elizaHelpModule", init = HelpModuleBindings)

fun weatherModule() = Kodein.Module(name = "elizaWeatherModule", init = WeatherDiModule)

fun dataModule() = Kodein.Module(name = "elizaDataModule", init = DataModuleBindings)

fun notificationsModule() = Kodein.Module(name = "elizaNotificationsModule", init = NotificationsModuleBinder)

fun packagesModule(context: Context) = Kodein.Module(name = "elizaPackagesModule") {
    import(packagesLibraryModule())
    Bind(TT(PackagesConfigurationsBindTypeRef()), DI_PACKAGES_MODULE_CONFIGURATIONS, null) with
        Singleton(scope, contextType, TT(PackagesConfigurationsSingletonTypeRef()), null, true, PackagesConfigurationsFactory(context))
    Bind(TT(PackagesNavigatorBindTypeRef()), DI_PACKAGES_MODULE_NAVIGATOR, null) with
        Singleton(scope, contextType, TT(ElizaNavigatorSingletonTypeRef()), null, true, PackagesNavigatorFactory)
    Bind(TT(StringBindTypeRef()), DI_PACKAGES_ANALYTICS_PARAMS, null) with
        Singleton(scope, contextType, TT(StringSingletonTypeRef()), null, true, PackagesUtmParams)
}

fun paymentsModule(context: Context) = Kodein.Module(name = "elizaPaymentsModule") {
    import(paymentsLibraryModule())
    Bind(TT(PaymentsDataProviderBindTypeRef()), DI_PAYMENTS_MODULE_DATA_PROVIDER, null) with
        Provider(contextType, TT(PaymentsDataProviderProviderTypeRef()), PaymentsDataProviderFactory(context))
}

fun whatNewModule(context: Context) = Kodein.Module(name = "elizaWhatsNewModule") {
    import(whatsNewLibraryModule())
    Bind(TT(WhatsNewManagerBindTypeRef()), DI_WHATS_NEW_MODULE_MANAGER, null) with
        Provider(contextType, TT(WhatsNewManagerProviderTypeRef()), WhatsNewManagerFactory(context))
    Bind(TT(WhatsNewNavigatorBindTypeRef()), DI_WHATS_NEW_MODULE_NAVIGATOR, null) with
        Singleton(scope, contextType, TT(ElizaNavigatorWhatsNewSingletonTypeRef()), null, true, ElizaNavigatorFactory)
}
