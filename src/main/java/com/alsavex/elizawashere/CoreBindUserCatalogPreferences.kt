/*
 * Kodein type token that captures UserCatalogPreferences for binding and lookup declarations.
 */
package com.alsavex.elizawashere

import com.welriria.core.configurations.domain.usercatalog.UserCatalogPreferences
import org.kodein.di.TypeReference

class CoreBindUserCatalogPreferences : TypeReference<UserCatalogPreferences>()
