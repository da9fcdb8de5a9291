/*
 * Kodein binding that assembles a ConfigurationsDataProvider from the Context held at construction
 * plus two tagged values resolved from the container on each invocation.
 */
package com.alsavex.elizawashere

import android.content.Context
import com.welriria.core.configurations.data.ConfigurationsDataProvider
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

class ConfigurationsDataProviderBinding(private val context: Context) : (NoArgBindingKodein<Any>) -> ConfigurationsDataProvider {
    override fun invoke(provider: NoArgBindingKodein<Any>): ConfigurationsDataProvider {
        // Casts the binding context to DKodeinAware to reach the direct container; a context that
        // does not implement it makes this cast throw ClassCastException.
        val kodein = (provider as DKodeinAware).dkodein
        // Each dependency is resolved by type token plus tag, so a binding with the matching type
        // and tag must be registered or the lookup fails.
        val appContactDomain: String = kodein.Instance(TT(AppContactDomainTypeReference()), "DI_CONFIGURATIONS_APP_CONTACT_DOMAIN")
        val userCatalog: UserCatalog = kodein.Instance(TT(ConfigurationsUserCatalogTypeReference()), "DI_CONFIGURATIONS_USER_CATALOG")
        return ConfigurationsDataProvider(context, appContactDomain, userCatalog)
    }
}
