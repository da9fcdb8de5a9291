/*
 * Creates a new ElizaNavigator on every call, serving as a Kodein no-arg binding function.
 */
package com.alsavex.elizawashere

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object NavigatorFactory : (NoArgSimpleBindingKodein<*>) -> ElizaNavigator {

    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): ElizaNavigator =
        ElizaNavigator()
}
