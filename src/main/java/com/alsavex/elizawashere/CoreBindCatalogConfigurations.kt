/*
 * Kodein type token that captures CatalogConfigurations for binding and lookup declarations.
 */
package com.alsavex.elizawashere

import com.welriria.core.configurations.CatalogConfigurations
import org.kodein.di.TypeReference

class CoreBindCatalogConfigurations : TypeReference<CatalogConfigurations>()
