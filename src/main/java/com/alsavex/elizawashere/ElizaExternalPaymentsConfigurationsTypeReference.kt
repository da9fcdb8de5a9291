/*
 * Kodein type token for ElizaExternalPaymentsConfigurations, the type that
 * ExternalPaymentsConfigurationsProvider builds.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.configurations.ElizaExternalPaymentsConfigurations

import org.kodein.di.TypeReference

class ElizaExternalPaymentsConfigurationsTypeReference : TypeReference<ElizaExternalPaymentsConfigurations>()
