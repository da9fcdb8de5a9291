/*
 * Copies Adyen payment setup data from the data layer into the domain type, field for field, with
 * no checks or conversion.
 */
package com.welriria.payments.payments.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.entities.DataAdyenPaymentParams
import com.welriria.payments.payments.domain.entities.AdyenPaymentParams

internal class DataAdyenPaymentParamsToAdyenPaymentParamsMapper: Mapper<DataAdyenPaymentParams, AdyenPaymentParams>() {
    override fun map(value: DataAdyenPaymentParams): AdyenPaymentParams {
        // Arguments go by position, so their order must match the AdyenPaymentParams constructor;
        // if neighbouring parameters share a type, reordering them would still compile and swap
        // the values.
        return AdyenPaymentParams(
            value.paymentMethods,
            value.clientKey,
            value.locale,
            value.environment,
        )
    }

}
