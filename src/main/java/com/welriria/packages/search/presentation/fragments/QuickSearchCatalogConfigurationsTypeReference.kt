/*
 * A Kodein TypeReference subclass that captures the CatalogConfigurations type for dependency
 * lookups.
 */
package com.welriria.packages.search.presentation.fragments

import com.welriria.core.configurations.CatalogConfigurations
import org.kodein.di.TypeReference

class QuickSearchCatalogConfigurationsTypeReference : TypeReference<CatalogConfigurations>()
