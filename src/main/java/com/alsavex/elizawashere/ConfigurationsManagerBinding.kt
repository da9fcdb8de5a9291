/*
 * Kodein binding that resolves the tagged ConfigurationsDataProvider from the container and hands
 * it to the shared ConfigurationsManager before returning that manager.
 */
package com.alsavex.elizawashere

import com.welriria.core.configurations.data.ConfigurationsDataProvider
import com.welriria.core.configurations.domain.manager.ConfigurationsManager
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgBindingKodein

object ConfigurationsManagerBinding : (NoArgBindingKodein<Any>) -> ConfigurationsManager {
    override fun invoke(provider: NoArgBindingKodein<Any>): ConfigurationsManager {
        val kodein = (provider as DKodeinAware).dkodein
        val configurationsDataProvider: ConfigurationsDataProvider = kodein.Instance(
            TT(ConfigurationsDataProviderTypeReference()),
            "DI_CONFIGURATIONS_DATA_PROVIDER"
        )

        // ConfigurationsManager is a single shared object, so each invocation re-runs init on the
        // same instance; init comes before the return so callers receive it already set up.
        ConfigurationsManager.init(configurationsDataProvider)
        return ConfigurationsManager
    }
}
