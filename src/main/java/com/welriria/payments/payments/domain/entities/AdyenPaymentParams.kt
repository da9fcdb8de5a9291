/*
 * Groups the Adyen checkout library's payment methods, client key, locale and environment into one
 * value with data-class equality.
 */
package com.welriria.payments.payments.domain.entities

import com.adyen.checkout.components.model.paymentmethods.PaymentMethod
import com.adyen.checkout.core.api.Environment
import java.util.Locale

data class AdyenPaymentParams(
    val paymentMethods: List<PaymentMethod>,
    val clientKey: String,
    val locale: Locale,
    val environment: Environment
)
