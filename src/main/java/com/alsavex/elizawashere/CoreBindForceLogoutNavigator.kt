/*
 * Kodein type token that captures ForceLogoutNavigator for binding and lookup declarations.
 */
package com.alsavex.elizawashere

import com.welriria.core.presentation.base.ForceLogoutNavigator
import org.kodein.di.TypeReference

class CoreBindForceLogoutNavigator : TypeReference<ForceLogoutNavigator>()
