/*
 * Kodein type token for ElizaSignUpConfig from the elizawashere login presentation configurations.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.login.presentation.configurations.ElizaSignUpConfig

import org.kodein.di.TypeReference

class ElizaSignUpConfigTypeReference : TypeReference<ElizaSignUpConfig>()
