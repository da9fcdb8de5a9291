/*
 * Translates each API payment provider constant into the data-layer provider of the same name.
 */
package com.welriria.payments.payments.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.datasource.api.entities.ApiPaymentProvider
import com.welriria.payments.payments.data.entities.DataPaymentProvider

class ApiPaymentProviderToDataPaymentProviderMapper : Mapper<ApiPaymentProvider, DataPaymentProvider>() {

    override fun map(value: ApiPaymentProvider): DataPaymentProvider {
        // The when is the returned expression and has no else branch, so adding a provider
        // constant breaks compilation until a matching case is added here.
        return when(value) {
            ApiPaymentProvider.OGONE -> DataPaymentProvider.OGONE
            ApiPaymentProvider.BUCKAROO -> DataPaymentProvider.BUCKAROO
            ApiPaymentProvider.ADYEN -> DataPaymentProvider.ADYEN
        }
    }

}
