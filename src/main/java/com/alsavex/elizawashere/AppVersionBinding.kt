/*
 * Kodein binding that builds a new AppVersion each time it is invoked, backed by fresh
 * AppVersionPreferences made from the Context given at construction.
 */
package com.alsavex.elizawashere

import android.content.Context
import com.welriria.core.appversion.AppVersion
import com.welriria.core.appversion.AppVersionPreferences
import org.kodein.di.bindings.NoArgBindingKodein

class AppVersionBinding(private val context: Context) : (NoArgBindingKodein<Any>) -> AppVersion {
    override fun invoke(provider: NoArgBindingKodein<Any>): AppVersion {
        return AppVersion(AppVersionPreferences(context))
    }
}
