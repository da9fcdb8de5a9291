/*
 * Kodein type token for the myportal login module's ForgotPasswordConfig type.
 */
package com.alsavex.elizawashere

import com.alsavex.myportal.modules.login.presentation.configurations.ForgotPasswordConfig

import org.kodein.di.TypeReference

class ForgotPasswordConfigTypeReference : TypeReference<ForgotPasswordConfig>()
