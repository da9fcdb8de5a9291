/*
 * Kodein type token that captures AppVersion for provider binding declarations.
 */
package com.alsavex.elizawashere

import com.welriria.core.appversion.AppVersion
import org.kodein.di.TypeReference

class CoreProviderAppVersion : TypeReference<AppVersion>()
