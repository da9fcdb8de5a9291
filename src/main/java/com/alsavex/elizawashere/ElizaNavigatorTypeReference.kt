/*
 * Kodein type token for ElizaNavigator, the type both navigator factories create.
 */
package com.alsavex.elizawashere

import org.kodein.di.TypeReference

class ElizaNavigatorTypeReference : TypeReference<ElizaNavigator>()
