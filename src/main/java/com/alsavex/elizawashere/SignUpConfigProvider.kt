/*
 * Kodein binding function that creates a new default ElizaSignUpConfig on every call without
 * reading anything from the binding context.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.login.presentation.configurations.ElizaSignUpConfig
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object SignUpConfigProvider : (NoArgSimpleBindingKodein<*>) -> ElizaSignUpConfig {

    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): ElizaSignUpConfig {
        return ElizaSignUpConfig()
    }
}
