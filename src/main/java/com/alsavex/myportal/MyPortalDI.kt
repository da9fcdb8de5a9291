/*
 * Declares string tags for Kodein bindings, grouped by feature module, and two module builders.
 * Each constant's value is the same text as its name. A binding and a lookup meet only when both
 * use that exact tag. myPortalModule adds no bindings. loginModuleBase binds the logged-in checker
 * that reads stored login preferences.
 */
package com.alsavex.myportal

import android.content.Context
import com.welriria.core.presentation.base.ForceLogoutUserLoggedInChecker
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

// Config Module
const val DI_CONFIG_APPLICATION_CONTEXT = "DI_CONFIG_APPLICATION_CONTEXT"
const val DI_CONFIG_EXTERNAL_PAYMENTS_CONFIGURATIONS = "DI_CONFIG_EXTERNAL_PAYMENTS_CONFIGURATIONS"
const val DI_CONFIG_FILE_PROVIDER_AUTHORITY = "DI_CONFIG_FILE_PROVIDER_AUTHORITY"
const val DI_CONFIG_NAVIGATOR = "DI_CONFIG_NAVIGATOR"

// Data Module
const val DI_DATA_MODULE_DATABASE_CONFIG_DATABASE_NAME = "DI_DATA_MODULE_DATABASE_CONFIG_DATABASE_NAME"

// Splash Module
const val DI_SPLASH_MODULE_SPLASH_USE_CASE_FACTORY = "DI_SPLASH_MODULE_SPLASH_USE_CASE_FACTORY"

// Menu Module
const val DI_MENU_MODULE_MENU_CONFIG = "DI_MENU_MODULE_MENU_CONFIG"

// Login Module
const val DI_LOGIN_MODULE_AUTO_LOGIN_LINK_VALIDATOR = "DI_LOGIN_MODULE_AUTO_LOGIN_LINK_VALIDATOR"
const val DI_LOGIN_MODULE_LOGIN_CONFIG = "DI_LOGIN_MODULE_LOGIN_CONFIG"
const val DI_LOGIN_MODULE_SIGN_UP_CONFIG = "DI_LOGIN_MODULE_SIGN_UP_CONFIG"
const val DI_LOGIN_MODULE_FORGOT_PWD_CONFIG = "DI_LOGIN_MODULE_FORGOT_PWD_CONFIG"
const val DI_LOGIN_MODULE_RESET_PASSWORD_VALIDATOR = "DI_LOGIN_MODULE_RESET_PASSWORD_VALIDATOR"
@Deprecated("[coroutines-migration] right now this requires an old thread use case, it should be migrated to coroutines")
const val DI_LOGIN_MODULE_LOGOUT_USE_CASE_FACTORY = "DI_LOGIN_MODULE_LOGOUT_USE_CASE_FACTORY"

const val DI_HELP_MODULE_BOOKING_DECORATOR_FACTORY = "DI_HELP_MODULE_BOOKING_DECORATOR_FACTORY"

const val DI_BOOKINGS_MODULE_BOOKING_DECORATOR_FACTORY = "DI_BOOKINGS_MODULE_BOOKING_DECORATOR_FACTORY"
const val DI_BOOKINGS_MODULE_BOOKING_OVERVIEW_ICONS_COLOR_DECORATOR = "DI_BOOKINGS_MODULE_BOOKING_OVERVIEW_ICONS_COLOR_DECORATOR"

const val DI_NOTIFICATIONS_MODULE_MESSAGING_SERVICES = "DI_NOTIFICATIONS_MODULE_MESSAGING_SERVICES"
const val DI_NOTIFICATIONS_MODULE_REGISTER_TOKEN_ENABLED = "DI_NOTIFICATIONS_MODULE_REGISTER_TOKEN_ENABLED"

/**
 * These are tag names only, not the key or token values themselves.
 */
const val DI_WEATHER_MODULE_SUMMER_API_KEY = "DI_WEATHER_MODULE_SUMMER_API_KEY"
const val DI_WEATHER_MODULE_WINTER_API_TOKEN = "DI_WEATHER_MODULE_WINTER_API_TOKEN"

const val DI_HELP_MODULE_BOOKING_DETAIL_HELP_CONFIG = "DI_HELP_MODULE_BOOKING_DETAIL_HELP_CONFIG"

const val DI_BOOKINGS_MODULE_TIMELINE_USE_CASE_FACTORY = "DI_BOOKINGS_MODULE_TIMELINE_USE_CASE_FACTORY"
const val DI_BOOKINGS_MODULE_APP_ALARMS = "DI_BOOKINGS_MODULE_APP_ALARMS"

/**
 * Returns a named module whose init block is empty, so including it contributes no bindings.
 */
fun myPortalModule() = Kodein.Module("myPortalModule", init = {
})

/**
 * The tag here is a literal rather than a constant from this file, so every lookup must spell it
 * exactly the same. The singleton keeps the given context for the container's lifetime, so this
 * should be the application context, not an activity.
 */
fun loginModuleBase(applicationContext: Context) = Kodein.Module("loginModuleBase", init = {
    bind<ForceLogoutUserLoggedInChecker>("DI_FORCE_LOGOUT_USER_LOGGED_IN_CHECKER") with singleton {
        // Created on the first lookup of the tag and reused for every later one. Login state is
        // still read from preferences on each isUserLoggedIn call, so it stays current.
        PreferencesLoggedInChecker(applicationContext)
    }
})
