/*
 * Subclasses Kodein TypeReference to capture the PackagesNavigator type at runtime.
 */
package com.alsavex.elizawashere

import com.welriria.packages.PackagesNavigator

import org.kodein.di.TypeReference

class PackagesNavigatorBindTypeRef : TypeReference<PackagesNavigator>()
