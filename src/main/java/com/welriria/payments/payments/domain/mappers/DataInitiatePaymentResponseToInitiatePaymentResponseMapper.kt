/*
 * Turns the data-layer response to a payment initiation into the domain response, translating only
 * the result code.
 */
package com.welriria.payments.payments.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.entities.DataInitiatePaymentResponse
import com.welriria.payments.payments.domain.entities.InitiatePaymentResponse

internal class DataInitiatePaymentResponseToInitiatePaymentResponseMapper: Mapper<DataInitiatePaymentResponse, InitiatePaymentResponse>() {
    override fun map(value: DataInitiatePaymentResponse): InitiatePaymentResponse {
        // isSuccess and action are copied unchanged; a fresh result code mapper is built on each
        // call rather than kept in a field.
        return InitiatePaymentResponse(
            value.isSuccess,
            DataResultCodeToResultCodeMapper().map(value.resultCode),
            value.action
        )
    }

}
