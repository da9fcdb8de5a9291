/*
 * Kodein type token for String, the same captured type as StringTypeReference.
 */
package com.alsavex.elizawashere

import org.kodein.di.TypeReference

class SingletonStringTypeReference : TypeReference<String>()
