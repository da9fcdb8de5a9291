/*
 * Kodein type token that captures CatalogConfigurations for singleton binding declarations.
 */
package com.alsavex.elizawashere

import com.welriria.core.configurations.CatalogConfigurations
import org.kodein.di.TypeReference

class CoreSingletonCatalogConfigurations : TypeReference<CatalogConfigurations>()
