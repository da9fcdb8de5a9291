/*
 * Maps the data-layer payment provider constant to the domain constant of the same name.
 */
package com.welriria.payments.payments.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.entities.DataPaymentProvider
import com.welriria.payments.payments.domain.entities.PaymentProvider

internal class DataPaymentProviderToPaymentProviderMapper: Mapper<DataPaymentProvider, PaymentProvider>() {
    override fun map(value: DataPaymentProvider): PaymentProvider {
        // The when has no else branch, so adding a provider to DataPaymentProvider stops
        // compilation until it is mapped here.
        return when(value){
            DataPaymentProvider.OGONE -> PaymentProvider.OGONE
            DataPaymentProvider.BUCKAROO -> PaymentProvider.BUCKAROO
            DataPaymentProvider.ADYEN -> PaymentProvider.ADYEN
        }
    }

}
