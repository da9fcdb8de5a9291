/*
 * Kodein type token for the myportal login module's LoginConfig.
 */
package com.alsavex.elizawashere

import com.alsavex.myportal.modules.login.presentation.configurations.LoginConfig

import org.kodein.di.TypeReference

class LoginConfigTypeReference : TypeReference<LoginConfig>()
