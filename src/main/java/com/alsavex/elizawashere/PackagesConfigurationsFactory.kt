/*
 * Kodein binding function that builds a new PackagesConfigurations from the application Context it
 * was constructed with, once per call.
 */
package com.alsavex.elizawashere

import android.content.Context

import com.welriria.packages.configurations.PackagesConfigurations

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal class PackagesConfigurationsFactory(private val applicationContext: Context) : (NoArgSimpleBindingKodein<*>) -> PackagesConfigurations {

    /**
     * The binding argument is unused, so only the stored context shapes the result.
     */
    override fun invoke(binding: NoArgSimpleBindingKodein<*>): PackagesConfigurations {
        return PackagesConfigurations(applicationContext)
    }
}
