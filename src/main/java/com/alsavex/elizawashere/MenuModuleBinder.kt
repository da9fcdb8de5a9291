/*
 * Registers the menu configuration in a Kodein builder, so requests for MenuConfig tagged
 * DI_MENU_MODULE_MENU_CONFIG get one ElizaMenuConfig that MenuConfigFactory makes on first use.
 */
package com.alsavex.elizawashere

import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.bindings.Singleton

internal object MenuModuleBinder : (Kodein.Builder) -> Unit {

    override fun invoke(builder: Kodein.Builder) {
        // The bound type is MenuConfig while the created type is ElizaMenuConfig, so callers ask
        // by the general type.
        with(builder) {
            // MenuConfig is served by a synchronized singleton of ElizaMenuConfig
            Bind(TT(MenuConfigTypeReference()), "DI_MENU_MODULE_MENU_CONFIG", null) with Singleton(
                scope,
                contextType,
                TT(ElizaMenuConfigTypeReference()),
                null,
                true,
                MenuConfigFactory
            )
        }
    }
}
