/*
 * Creates a new ElizaNavigator on every call, the same result as NavigatorFactory.
 */
package com.alsavex.elizawashere

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object PackagesNavigatorFactory : (NoArgSimpleBindingKodein<*>) -> ElizaNavigator {

    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): ElizaNavigator =
        ElizaNavigator()
}
