/*
 * Kodein type token for the general UseCaseFactory type from the welriria core.
 */
package com.alsavex.elizawashere

import com.welriria.core.domain.usecase.UseCaseFactory

import org.kodein.di.TypeReference

class UseCaseFactoryTypeReference : TypeReference<UseCaseFactory>()
