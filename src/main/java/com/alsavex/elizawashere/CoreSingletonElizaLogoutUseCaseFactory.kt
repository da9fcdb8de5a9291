/*
 * Kodein type token that captures ElizaLogoutUseCaseFactory for singleton binding and lookup
 * declarations.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.login.domain.usecases.ElizaLogoutUseCaseFactory
import org.kodein.di.TypeReference

class CoreSingletonElizaLogoutUseCaseFactory : TypeReference<ElizaLogoutUseCaseFactory>()
