/*
 * Kodein type token that captures String for singleton binding declarations.
 */
package com.alsavex.elizawashere

import org.kodein.di.TypeReference

class CoreSingletonString : TypeReference<String>()
