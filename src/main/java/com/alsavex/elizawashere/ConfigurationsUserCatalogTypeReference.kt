/*
 * Kodein type token capturing UserCatalog for tagged lookups by configuration bindings.
 */
package com.alsavex.elizawashere

import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import org.kodein.di.TypeReference

class ConfigurationsUserCatalogTypeReference : TypeReference<UserCatalog>()
