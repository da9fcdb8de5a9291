/*
 * Kodein type token that captures String for binding and lookup declarations.
 */
package com.alsavex.elizawashere

import org.kodein.di.TypeReference

class CoreBindString : TypeReference<String>()
