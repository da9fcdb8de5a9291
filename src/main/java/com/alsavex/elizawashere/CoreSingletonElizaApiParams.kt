/*
 * Kodein type token that captures ElizaApiParams for singleton binding declarations.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.data.ElizaApiParams
import org.kodein.di.TypeReference

class CoreSingletonElizaApiParams : TypeReference<ElizaApiParams>()
