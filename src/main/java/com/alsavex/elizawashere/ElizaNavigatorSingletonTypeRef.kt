/*
 * Subclasses Kodein TypeReference to capture the ElizaNavigator type at runtime.
 */
package com.alsavex.elizawashere

import org.kodein.di.TypeReference

class ElizaNavigatorSingletonTypeRef : TypeReference<ElizaNavigator>()
