/*
 * Exposes typed payment settings per publication code by fetching that publication's raw
 * configuration map from the inherited configurationsManager and reading it through
 * PaymentsConfigurationsAdapter. Each getter builds a new adapter, so the values reflect whatever
 * map the manager returns at call time. Defaults for missing keys come from the adapter.
 */
package com.welriria.payments.configurations

import android.content.Context
import com.welriria.core.configurations.BaseConfigurations

class PaymentsConfigurations(context: Context) : BaseConfigurations(context) {
    fun getPaymentsAvailable(publicationCode: String): Boolean =
        configurationsManagerAdapter(publicationCode).paymentsAvailable

    fun getPaymentsPartialEnabled(publicationCode: String): Boolean =
        configurationsManagerAdapter(publicationCode).paymentsPartialEnabled

    fun getPaymentsAmountsDefault(publicationCode: String): PaymentsConfigurationsAdapter.ConfigPaymentAmountType? =
        configurationsManagerAdapter(publicationCode).paymentsAmountsDefault

    fun getPaymentsFaqEnabled(publicationCode: String): Boolean =
        configurationsManagerAdapter(publicationCode).paymentsFaqEnabled

    fun getPaymentsFaqKeyword(publicationCode: String): String? =
        configurationsManagerAdapter(publicationCode).paymentsFaqKeyword

    fun getPaymentsExternalLink(publicationCode: String): String? =
        configurationsManagerAdapter(publicationCode).paymentsExternalLink

    fun getPaymentsAdyenNativeEnabled(publicationCode: String): Boolean =
        configurationsManagerAdapter(publicationCode).paymentsAdyenNativeEnabled

    /**
     * Called by every getter with the code it received; no adapter is kept between calls.
     */
    private fun configurationsManagerAdapter(publicationCode: String) =
        PaymentsConfigurationsAdapter(configurationsManager.getConfigurations(publicationCode))
}
