/*
 * Kodein type token for ConfigurationsDataProvider, used when resolving the provider by tag.
 */
package com.alsavex.elizawashere

import com.welriria.core.configurations.data.ConfigurationsDataProvider
import org.kodein.di.TypeReference

class ConfigurationsDataProviderTypeReference : TypeReference<ConfigurationsDataProvider>()
