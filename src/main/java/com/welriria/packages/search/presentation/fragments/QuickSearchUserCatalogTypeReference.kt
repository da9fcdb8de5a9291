/*
 * A Kodein TypeReference subclass that captures the UserCatalog type for dependency lookups.
 */
package com.welriria.packages.search.presentation.fragments

import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import org.kodein.di.TypeReference

class QuickSearchUserCatalogTypeReference : TypeReference<UserCatalog>()
