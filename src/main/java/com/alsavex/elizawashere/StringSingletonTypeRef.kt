/*
 * Subclasses Kodein TypeReference to capture the String type at runtime.
 */
package com.alsavex.elizawashere

import org.kodein.di.TypeReference

class StringSingletonTypeRef : TypeReference<String>()
