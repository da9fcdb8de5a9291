/*
 * Builds the app's external payments configuration for a Kodein no-arg binding by wrapping a
 * PaymentsConfigurations made from the captured application context.
 */
package com.alsavex.elizawashere

import android.content.Context

import com.alsavex.elizawashere.configurations.ElizaExternalPaymentsConfigurations
import com.welriria.payments.configurations.PaymentsConfigurations

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal class ExternalPaymentsConfigurationsProvider(
    private val applicationContext: Context
) : (NoArgSimpleBindingKodein<*>) -> ElizaExternalPaymentsConfigurations {

    /**
     * Each call constructs new PaymentsConfigurations and wrapper objects, because this function
     * keeps no cache of its own.
     */
    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): ElizaExternalPaymentsConfigurations =
        ElizaExternalPaymentsConfigurations(
            PaymentsConfigurations(
                applicationContext
            )
        )
}
