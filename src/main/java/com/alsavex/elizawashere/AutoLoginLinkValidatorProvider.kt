/*
 * Kodein binding function that builds the auto-login link validator with a fixed true flag and
 * ignores the binding context it receives.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.login.domain.validators.ElizaAutoLoginLinkValidator
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object AutoLoginLinkValidatorProvider : (NoArgSimpleBindingKodein<*>) -> ElizaAutoLoginLinkValidator {

    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): ElizaAutoLoginLinkValidator {
        return ElizaAutoLoginLinkValidator(true)
    }
}
