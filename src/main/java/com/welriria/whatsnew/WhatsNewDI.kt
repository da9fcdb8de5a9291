/*
 * Defines the DI tag strings for the manager and navigator, and the whatsNewModule Kodein module.
 */
package com.welriria.whatsnew

import org.kodein.di.Kodein

const val DI_WHATS_NEW_MODULE_MANAGER = "DI_WHATS_NEW_MODULE_MANAGER"
const val DI_WHATS_NEW_MODULE_NAVIGATOR = "DI_WHATS_NEW_MODULE_NAVIGATOR"

fun whatsNewModule() = Kodein.Module("whatsNewModule") {

}
