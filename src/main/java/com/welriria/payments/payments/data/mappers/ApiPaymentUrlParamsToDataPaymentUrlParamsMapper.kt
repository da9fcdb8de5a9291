/*
 * Builds the data-layer payment URL parameters from the API reply. It maps the provider enum and
 * wraps the optional Adyen JSON in DataAdyenPaymentParams; url and params pass through unchanged.
 */
package com.welriria.payments.payments.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.datasource.api.entities.ApiPaymentUrlParams
import com.welriria.payments.payments.data.entities.DataAdyenPaymentParams
import com.welriria.payments.payments.data.entities.DataPaymentUrlParams

class ApiPaymentUrlParamsToDataPaymentUrlParamsMapper:
    Mapper<ApiPaymentUrlParams, DataPaymentUrlParams>() {

    override fun map(value: ApiPaymentUrlParams): DataPaymentUrlParams {
        // Throws IllegalArgumentException when the provider is null; after this check the rest of
        // map can use it as non-null.
        requireNotNull(value.paymentProvider) {
            "At this point the payment provider should not be null"
        }
        val dataAdyenParams =
            if (value.adyen == null) null else DataAdyenPaymentParams(adyenParamsJson = value.adyen)
        return DataPaymentUrlParams(
            paymentProvider = ApiPaymentProviderToDataPaymentProviderMapper().map(value.paymentProvider),
            url = value.url,
            params = value.params,
            adyenParams = dataAdyenParams
        )
    }
}
