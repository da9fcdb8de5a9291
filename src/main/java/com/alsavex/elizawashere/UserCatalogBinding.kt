/*
 * Kodein binding that returns a new UserCatalog built from the Context given at construction each
 * time it is invoked, without reading the binding context.
 */
package com.alsavex.elizawashere

import android.content.Context
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class UserCatalogBinding(private val context: Context) : (NoArgSimpleBindingKodein<Any>) -> UserCatalog {
    override fun invoke(Unused: NoArgSimpleBindingKodein<Any>): UserCatalog {
        return UserCatalog(context)
    }
}
