/*
 * Kodein type token that captures UseCaseFactory for binding and lookup declarations.
 */
package com.alsavex.elizawashere

import com.welriria.core.domain.usecase.UseCaseFactory
import org.kodein.di.TypeReference

class CoreBindUseCaseFactory : TypeReference<UseCaseFactory>()
