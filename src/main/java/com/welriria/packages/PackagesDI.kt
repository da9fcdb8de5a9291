/*
 * Holds tag names for Kodein bindings and a named Kodein module for the packages feature that
 * declares no bindings.
 */
package com.welriria.packages

import org.kodein.di.Kodein

const val DI_PACKAGES_ANALYTICS_PARAMS = "DI_PACKAGES_ANALYTICS_PARAMS"
const val DI_PACKAGES_MODULE_CONFIGURATIONS = "DI_PACKAGES_MODULE_CONFIGURATIONS"
const val DI_PACKAGES_MODULE_NAVIGATOR = "DI_PACKAGES_MODULE_NAVIGATOR"

fun packagesModule() = Kodein.Module(name = "packagesModule") {}
