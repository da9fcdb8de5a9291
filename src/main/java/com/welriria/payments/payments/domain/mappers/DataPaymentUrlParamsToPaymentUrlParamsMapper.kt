/*
 * Builds domain payment URL parameters by mapping the provider and the optional Adyen parameters
 * and passing url and params through unchanged.
 */
package com.welriria.payments.payments.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.entities.DataPaymentUrlParams
import com.welriria.payments.payments.domain.entities.PaymentUrlParams

internal class DataPaymentUrlParamsToPaymentUrlParamsMapper: Mapper<DataPaymentUrlParams, PaymentUrlParams>() {
    override fun map(value: DataPaymentUrlParams): PaymentUrlParams {
        // Both nested mappers are built anew on each call. The Adyen mapper runs only when
        // adyenParams is present.
        return PaymentUrlParams(
            paymentProvider = DataPaymentProviderToPaymentProviderMapper()
                .map(value.paymentProvider),
            url = value.url,
            params = value.params,
            // Null passes through as null: missing Adyen parameters are a normal case, not an error.
            adyenParams = value.adyenParams?.let { DataAdyenPaymentParamsToAdyenPaymentParamsMapper().map(it) }
        )
    }

}
