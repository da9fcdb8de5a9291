/*
 * Kodein type token that captures Boolean for binding and lookup declarations.
 */
package com.alsavex.elizawashere

import org.kodein.di.TypeReference

class CoreWithBoolean : TypeReference<Boolean>()
