/*
 * Supplies an ElizaResetPasswordLinkValidator to a Kodein no-arg binding, building a new instance
 * on each call with its single constructor flag set to true.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.login.domain.validators.ElizaResetPasswordLinkValidator

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ResetPasswordLinkValidatorProvider :
    (NoArgSimpleBindingKodein<*>) -> ElizaResetPasswordLinkValidator {

    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): ElizaResetPasswordLinkValidator =
        ElizaResetPasswordLinkValidator(true)
}
