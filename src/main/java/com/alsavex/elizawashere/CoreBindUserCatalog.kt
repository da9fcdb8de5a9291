/*
 * Kodein type token that captures UserCatalog for binding and lookup declarations.
 */
package com.alsavex.elizawashere

import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import org.kodein.di.TypeReference

class CoreBindUserCatalog : TypeReference<UserCatalog>()
