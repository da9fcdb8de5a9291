/*
 * Adapts the payments module's configuration to the portal's payment settings interface, with each
 * value looked up per publication code. The enabled flags are passed through, and a missing FAQ
 * keyword becomes an empty string.
 */
package com.alsavex.elizawashere.configurations

import com.alsavex.myportal.configurations.ExternalPaymentsConfigurations
import com.welriria.payments.configurations.PaymentsConfigurations

class ElizaExternalPaymentsConfigurations(
    private val paymentsConfigurations: PaymentsConfigurations,
) : ExternalPaymentsConfigurations {
    override fun getPaymentsFaqEnabled(publicationCode: String): Boolean =
        paymentsConfigurations.getPaymentsFaqEnabled(publicationCode = publicationCode)

    /**
     * No configured keyword reads as an empty one, which the FAQ screen treats as no keyword.
     */
    override fun getPaymentsFaqKeyword(publicationCode: String): String =
        paymentsConfigurations.getPaymentsFaqKeyword(publicationCode = publicationCode).orEmpty()

    /**
     * Partial payment availability is read from the payments module's "partial enabled" setting.
     */
    override fun getPaymentsPartialAvailable(publicationCode: String): Boolean =
        paymentsConfigurations.getPaymentsPartialEnabled(publicationCode = publicationCode)
}
