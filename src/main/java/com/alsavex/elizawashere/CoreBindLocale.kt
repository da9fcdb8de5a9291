/*
 * Kodein type token that captures java.util.Locale for binding and lookup declarations.
 */
package com.alsavex.elizawashere

import java.util.Locale
import org.kodein.di.TypeReference

class CoreBindLocale : TypeReference<Locale>()
