/*
 * Builds an ElizaLogoutUseCaseFactory inside a Kodein binding from the captured application
 * context, a LoginDataProvider and a false flag, pulling the user catalog from the same container.
 */
package com.alsavex.elizawashere

import android.content.Context

import com.alsavex.elizawashere.modules.login.domain.usecases.ElizaLogoutUseCaseFactory
import com.alsavex.myportal.modules.login.data.LoginDataProvider

import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

internal class LogoutUseCaseFactoryProvider(
    private val applicationContext: Context
) : (NoArgBindingKodein<*>) -> ElizaLogoutUseCaseFactory {

    override fun invoke(provider: NoArgBindingKodein<*>): ElizaLogoutUseCaseFactory {
        // The cast requires the binding context to implement DKodeinAware, and a
        // ClassCastException is thrown before anything is built if it does not.
        with(provider as DKodeinAware) {
            // Each call creates a new factory, and the UserCatalog tagged
            // DI_CONFIGURATIONS_USER_CATALOG is resolved at call time, so it must already be
            // bound.
            return ElizaLogoutUseCaseFactory(
                applicationContext,
                LoginDataProvider(
                    applicationContext,
                    dkodein.Instance(
                        TT(UserCatalogTypeReference()),
                        "DI_CONFIGURATIONS_USER_CATALOG"
                    )
                ),
                false
            )
        }
    }
}
