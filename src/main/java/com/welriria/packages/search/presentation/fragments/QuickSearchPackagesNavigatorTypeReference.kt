/*
 * A Kodein TypeReference subclass that captures the PackagesNavigator type for lookups.
 */
package com.welriria.packages.search.presentation.fragments

import com.welriria.packages.PackagesNavigator
import org.kodein.di.TypeReference

class QuickSearchPackagesNavigatorTypeReference : TypeReference<PackagesNavigator>()
