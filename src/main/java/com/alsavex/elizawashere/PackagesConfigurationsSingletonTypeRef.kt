/*
 * Subclasses Kodein TypeReference to capture the PackagesConfigurations type at runtime.
 */
package com.alsavex.elizawashere

import com.welriria.packages.configurations.PackagesConfigurations

import org.kodein.di.TypeReference

class PackagesConfigurationsSingletonTypeRef : TypeReference<PackagesConfigurations>()
