/*
 * Kodein type token for UserCatalog, used to resolve DI_CONFIGURATIONS_USER_CATALOG.
 */
package com.alsavex.elizawashere

import com.welriria.core.configurations.domain.usercatalog.UserCatalog

import org.kodein.di.TypeReference

class UserCatalogTypeReference : TypeReference<UserCatalog>()
