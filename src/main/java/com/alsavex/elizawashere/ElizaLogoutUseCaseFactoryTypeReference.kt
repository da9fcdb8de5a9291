/*
 * Kodein type token for ElizaLogoutUseCaseFactory, the type that LogoutUseCaseFactoryProvider
 * returns.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.login.domain.usecases.ElizaLogoutUseCaseFactory

import org.kodein.di.TypeReference

class ElizaLogoutUseCaseFactoryTypeReference : TypeReference<ElizaLogoutUseCaseFactory>()
