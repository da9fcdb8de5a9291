/*
 * Kodein type token for ElizaAutoLoginLinkValidator, so bindings and lookups can name that exact
 * type.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.login.domain.validators.ElizaAutoLoginLinkValidator

import org.kodein.di.TypeReference

class ElizaAutoLoginLinkValidatorTypeReference : TypeReference<ElizaAutoLoginLinkValidator>()
