/*
 * Defines string keys whose value is exactly their own name, grouped by area, and a factory for a
 * Kodein module named coreModule. The module block declares no bindings, so importing it adds
 * nothing to a container, and any binding keyed by these strings has to be supplied by other
 * modules.
 */
package com.welriria.core

import org.kodein.di.Kodein

// Data module
const val DI_DATA_MODULE_FIREBASE_MANAGER_USERNAME = "DI_DATA_MODULE_FIREBASE_MANAGER_USERNAME"
const val DI_DATA_MODULE_FIREBASE_MANAGER_PASSWORD= "DI_DATA_MODULE_FIREBASE_MANAGER_PASSWORD"
const val DI_DATA_MODULE_IS_DEBUG = "DI_DATA_MODULE_IS_DEBUG"

// App configuration
const val DI_CONFIGURATIONS_APP_CONTACT_DOMAIN = "DI_CONFIGURATIONS_APP_CONTACT_DOMAIN"

// Remote configurations
const val DI_CONFIGURATIONS_MANAGER = "DI_CONFIGURATIONS_MANAGER"

// Catalog configurations
const val DI_CONFIGURATIONS_USER_CATALOG = "DI_CONFIGURATIONS_USER_CATALOG"
const val DI_CONFIGURATIONS_DATA_PROVIDER = "DI_CONFIGURATIONS_DATA_PROVIDER"
const val DI_CONFIGURATIONS_DEVICE_LOCALE = "DI_CONFIGURATIONS_DEVICE_LOCALE"
const val DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS = "DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS"
const val DI_CONFIGURATIONS_USER_CATALOG_PREFERENCES = "DI_CONFIGURATIONS_USER_CATALOG_PREFERENCES"

/**
 * Keys are compared by their text, so two constants with equal values would collide; each one
 * repeats its own identifier, which keeps them all distinct.
 */
const val DI_DATAPROVIDER_API_PARAMS = "DI_DATAPROVIDER_API_PARAMS"

// App Info
const val DI_APP_VERSION = "DI_APP_VERSION"

// Force logout
@Deprecated("[coroutines-migration] right now this requires an old thread use case, it should be migrated to coroutines")
const val DI_FORCE_LOGOUT_USE_CASE_FACTORY = "DI_FORCE_LOGOUT_USE_CASE_FACTORY"
const val DI_FORCE_LOGOUT_NAVIGATOR = "DI_FORCE_LOGOUT_NAVIGATOR"
const val DI_FORCE_LOGOUT_USER_LOGGED_IN_CHECKER = "DI_FORCE_LOGOUT_USER_LOGGED_IN_CHECKER"

fun coreModule(): Kodein.Module {
  return Kodein.Module(name = "coreModule") {
  }
}
