/*
 * Declares a payments data-provider tag constant and a named Kodein module.
 */
package com.welriria.payments

import org.kodein.di.Kodein

const val DI_PAYMENTS_MODULE_DATA_PROVIDER = "DI_PAYMENTS_MODULE_DATA_PROVIDER"

fun paymentsModule() = Kodein.Module(name = "paymentsModule") {
}
