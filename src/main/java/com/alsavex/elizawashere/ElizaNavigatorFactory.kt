/*
 * Kodein binding function that builds a new ElizaNavigator on every call, ignoring its binding
 * argument.
 */
package com.alsavex.elizawashere

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ElizaNavigatorFactory : (NoArgSimpleBindingKodein<*>) -> ElizaNavigator {

    override fun invoke(binding: NoArgSimpleBindingKodein<*>): ElizaNavigator {
        return ElizaNavigator()
    }
}
