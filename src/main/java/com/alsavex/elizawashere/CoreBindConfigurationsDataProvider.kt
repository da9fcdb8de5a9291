/*
 * Kodein type token that captures ConfigurationsDataProvider for binding and lookup declarations.
 */
package com.alsavex.elizawashere

import com.welriria.core.configurations.data.ConfigurationsDataProvider
import org.kodein.di.TypeReference

class CoreBindConfigurationsDataProvider : TypeReference<ConfigurationsDataProvider>()
