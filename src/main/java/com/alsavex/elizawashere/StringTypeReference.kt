/*
 * Kodein type token for String, the same captured type as SingletonStringTypeReference.
 */
package com.alsavex.elizawashere

import org.kodein.di.TypeReference

class StringTypeReference : TypeReference<String>()
