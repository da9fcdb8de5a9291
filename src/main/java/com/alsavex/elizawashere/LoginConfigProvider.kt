/*
 * Kodein binding function that returns a new default ElizaLoginConfig. Unlike the other providers
 * here, it takes NoArgBindingKodein as its context type.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.login.presentation.configurations.ElizaLoginConfig
import org.kodein.di.bindings.NoArgBindingKodein

internal object LoginConfigProvider : (NoArgBindingKodein<*>) -> ElizaLoginConfig {

    override fun invoke(kodein: NoArgBindingKodein<*>): ElizaLoginConfig {
        return ElizaLoginConfig()
    }
}
