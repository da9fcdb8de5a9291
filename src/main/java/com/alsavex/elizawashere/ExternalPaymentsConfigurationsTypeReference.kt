/*
 * Kodein type token for the general ExternalPaymentsConfigurations type from the myportal
 * configurations.
 */
package com.alsavex.elizawashere

import com.alsavex.myportal.configurations.ExternalPaymentsConfigurations

import org.kodein.di.TypeReference

class ExternalPaymentsConfigurationsTypeReference : TypeReference<ExternalPaymentsConfigurations>()
