/*
 * Kodein type token that lets bindings be keyed by Boolean.
 */
package com.alsavex.elizawashere

import org.kodein.di.TypeReference

class BooleanTypeReference : TypeReference<Boolean>()
