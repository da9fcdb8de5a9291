/*
 * Creates a new ElizaMenuConfig on each call, and MenuModuleBinder passes it to a singleton
 * binding that keeps the first result.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.menu.presentation.configurations.ElizaMenuConfig

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object MenuConfigFactory : (NoArgSimpleBindingKodein<*>) -> ElizaMenuConfig {

    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): ElizaMenuConfig =
        ElizaMenuConfig()
}
