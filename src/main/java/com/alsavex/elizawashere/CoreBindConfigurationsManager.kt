/*
 * Kodein type token that captures ConfigurationsManager for binding and lookup declarations.
 */
package com.alsavex.elizawashere

import com.welriria.core.configurations.domain.manager.ConfigurationsManager
import org.kodein.di.TypeReference

class CoreBindConfigurationsManager : TypeReference<ConfigurationsManager>()
