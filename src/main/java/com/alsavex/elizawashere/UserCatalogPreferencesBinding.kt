/*
 * Kodein binding that builds a new UserCatalogPreferences from the Context stored at construction
 * on every invocation; the binding context argument is never read.
 */
package com.alsavex.elizawashere

import android.content.Context
import com.welriria.core.configurations.domain.usercatalog.UserCatalogPreferences
import org.kodein.di.bindings.NoArgSimpleBindingKodein

class UserCatalogPreferencesBinding(private val context: Context) : (NoArgSimpleBindingKodein<Any>) -> UserCatalogPreferences {
    override fun invoke(Unused: NoArgSimpleBindingKodein<Any>): UserCatalogPreferences {
        return UserCatalogPreferences(context)
    }
}
