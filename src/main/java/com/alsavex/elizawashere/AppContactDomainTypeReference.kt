/*
 * Captures String as a Kodein TypeReference, so tagged lookups keep full type information.
 */
package com.alsavex.elizawashere

import org.kodein.di.TypeReference

class AppContactDomainTypeReference : TypeReference<String>()
