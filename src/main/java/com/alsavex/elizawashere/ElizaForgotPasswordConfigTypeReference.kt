/*
 * Kodein type token for ElizaForgotPasswordConfig, the elizawashere login module's forgot-password
 * configuration type.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.login.presentation.configurations.ElizaForgotPasswordConfig

import org.kodein.di.TypeReference

class ElizaForgotPasswordConfigTypeReference : TypeReference<ElizaForgotPasswordConfig>()
