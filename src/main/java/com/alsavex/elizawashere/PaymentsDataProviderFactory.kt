/*
 * Kodein provider function that builds a new PaymentsDataProvider from the stored application
 * Context on each call.
 */
package com.alsavex.elizawashere

import android.content.Context

import com.welriria.payments.payments.data.PaymentsDataProvider

import org.kodein.di.bindings.NoArgBindingKodein

internal class PaymentsDataProviderFactory(private val applicationContext: Context) : (NoArgBindingKodein<*>) -> PaymentsDataProvider {

    /**
     * The binding argument is unused, so only the stored context shapes the result.
     */
    override fun invoke(binding: NoArgBindingKodein<*>): PaymentsDataProvider {
        return PaymentsDataProvider(applicationContext)
    }
}
