/*
 * Kodein type token that captures UserCatalog for singleton binding declarations.
 */
package com.alsavex.elizawashere

import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import org.kodein.di.TypeReference

class CoreSingletonUserCatalog : TypeReference<UserCatalog>()
