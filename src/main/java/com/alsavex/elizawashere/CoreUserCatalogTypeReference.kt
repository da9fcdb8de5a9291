/*
 * Second type token capturing UserCatalog; it resolves the same type as
 * ConfigurationsUserCatalogTypeReference.
 */
package com.alsavex.elizawashere

import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import org.kodein.di.TypeReference

class CoreUserCatalogTypeReference : TypeReference<UserCatalog>()
