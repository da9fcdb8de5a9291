/*
 * Kodein binding function that builds CatalogConfigurations from the Android Context captured at
 * construction. A new instance is created on every call, and the binding context passed to invoke
 * is unused.
 */
package com.alsavex.elizawashere

import android.content.Context
import com.welriria.core.configurations.CatalogConfigurations
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal class CatalogConfigurationsFactory(
    private val context: Context
) : (NoArgSimpleBindingKodein<*>) -> CatalogConfigurations {

    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): CatalogConfigurations {
        return CatalogConfigurations(context)
    }
}
