/*
 * A Kodein TypeReference subclass that captures the PackagesConfigurations type for dependency
 * lookups.
 */
package com.welriria.packages.search.presentation.fragments

import com.welriria.packages.configurations.PackagesConfigurations
import org.kodein.di.TypeReference

class QuickSearchPackagesConfigurationsTypeReference : TypeReference<PackagesConfigurations>()
