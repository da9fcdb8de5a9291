/*
 * Kodein binding that builds an ElizaLogoutUseCaseFactory from the Context held at construction, a
 * UserCatalog resolved from the container, and a LoginDataProvider made from both.
 */
package com.alsavex.elizawashere

import android.content.Context
import com.alsavex.elizawashere.modules.login.domain.usecases.ElizaLogoutUseCaseFactory
import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class ElizaLogoutUseCaseFactoryBinding(private val context: Context) : (NoArgSimpleBindingKodein<Any>) -> ElizaLogoutUseCaseFactory {
    override fun invoke(provider: NoArgSimpleBindingKodein<Any>): ElizaLogoutUseCaseFactory {
        // Casting to DKodeinAware exposes the direct container; a context that does not implement
        // it makes this cast throw ClassCastException.
        val kodein = (provider as DKodeinAware).dkodein
        // Uses the same tag as ConfigurationsDataProviderBinding, and both tokens capture
        // UserCatalog, so both resolve the same registered binding.
        val userCatalog: UserCatalog = kodein.Instance(TT(CoreUserCatalogTypeReference()), "DI_CONFIGURATIONS_USER_CATALOG")

        // A new LoginDataProvider is built on every invocation from the same Context and the
        // resolved catalog.
        return ElizaLogoutUseCaseFactory(
            context,
            LoginDataProvider(context, userCatalog),
            true
        )
    }
}
