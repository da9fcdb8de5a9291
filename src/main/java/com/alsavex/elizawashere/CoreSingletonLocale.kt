/*
 * Kodein type token that captures java.util.Locale for singleton binding declarations.
 */
package com.alsavex.elizawashere

import java.util.Locale
import org.kodein.di.TypeReference

class CoreSingletonLocale : TypeReference<Locale>()
