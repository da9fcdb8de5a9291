/*
 * Creates a new ElizaNavigator on each invocation, ignoring the binding context.
 */
package com.alsavex.elizawashere

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object ElizaNavigatorBinding : (NoArgSimpleBindingKodein<Any>) -> ElizaNavigator {
    override fun invoke(Unused: NoArgSimpleBindingKodein<Any>) = ElizaNavigator()
}
