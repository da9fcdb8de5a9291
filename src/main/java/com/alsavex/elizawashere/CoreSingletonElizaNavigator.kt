/*
 * Kodein type token that captures ElizaNavigator for singleton binding declarations.
 */
package com.alsavex.elizawashere

import org.kodein.di.TypeReference

class CoreSingletonElizaNavigator : TypeReference<ElizaNavigator>()
