/*
 * Kodein type token for ElizaResetPasswordLinkValidator, the type that
 * ResetPasswordLinkValidatorProvider builds.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.login.domain.validators.ElizaResetPasswordLinkValidator

import org.kodein.di.TypeReference

class ElizaResetPasswordLinkValidatorTypeReference : TypeReference<ElizaResetPasswordLinkValidator>()
