/*
 * Kodein binding function that returns a new default ElizaForgotPasswordConfig on every call and
 * never reads the binding context it receives.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.login.presentation.configurations.ElizaForgotPasswordConfig
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ForgotPasswordConfigProvider : (NoArgSimpleBindingKodein<*>) -> ElizaForgotPasswordConfig {

    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): ElizaForgotPasswordConfig {
        return ElizaForgotPasswordConfig()
    }
}
