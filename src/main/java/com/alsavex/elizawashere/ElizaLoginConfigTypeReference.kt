/*
 * Kodein type token for ElizaLoginConfig from the elizawashere login presentation configurations.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.login.presentation.configurations.ElizaLoginConfig

import org.kodein.di.TypeReference

class ElizaLoginConfigTypeReference : TypeReference<ElizaLoginConfig>()
