/*
 * Kodein type token that captures ConfigurationsManager for provider binding declarations.
 */
package com.alsavex.elizawashere

import com.welriria.core.configurations.domain.manager.ConfigurationsManager
import org.kodein.di.TypeReference

class CoreProviderConfigurationsManager : TypeReference<ConfigurationsManager>()
