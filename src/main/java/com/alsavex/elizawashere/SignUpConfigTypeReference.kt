/*
 * Kodein type token for the myportal login module's SignUpConfig type.
 */
package com.alsavex.elizawashere

import com.alsavex.myportal.modules.login.presentation.configurations.SignUpConfig

import org.kodein.di.TypeReference

class SignUpConfigTypeReference : TypeReference<SignUpConfig>()
