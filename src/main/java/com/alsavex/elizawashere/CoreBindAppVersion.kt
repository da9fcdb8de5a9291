/*
 * Kodein type token that captures AppVersion for binding and lookup declarations.
 */
package com.alsavex.elizawashere

import com.welriria.core.appversion.AppVersion
import org.kodein.di.TypeReference

class CoreBindAppVersion : TypeReference<AppVersion>()
