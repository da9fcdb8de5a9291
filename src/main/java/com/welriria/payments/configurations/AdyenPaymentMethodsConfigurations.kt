/*
 * Lists the Adyen payment method types the app supports and checks a payment method's brand
 * against them.
 */
package com.welriria.payments.configurations

import com.welriria.payments.payments.data.entities.DataPaymentMethodType
import com.welriria.payments.payments.domain.entities.PaymentMethod

class AdyenPaymentMethodsConfigurations {

    companion object {
        val supportedPaymentMethods: List<DataPaymentMethodType> = listOf(
            DataPaymentMethodType.BANK_TRANSFER,
            DataPaymentMethodType.VOUCHER,
            DataPaymentMethodType.SCHEME,
            DataPaymentMethodType.IDEAL,
        )
    }


    /**
     * A method counts as supported when its brand equals the id of any listed type, ignoring case.
     */
    fun isSupportedPaymentMethod(paymentMethod: PaymentMethod): Boolean =
        Companion.supportedPaymentMethods.any { paymentMethod.paymentMethodBrand.equals(it.id, ignoreCase = true) }

}
