/*
 * Builds the API initiate-payment request from the data request, copying the booking number, home
 * URL, brand, option and Adyen payment object as they are.
 */
package com.welriria.payments.payments.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.datasource.api.entities.ApiInitiatePaymentRequest
import com.welriria.payments.payments.data.entities.DataInitiatePaymentRequest

/**
 * Holds no state, so one instance can serve any number of requests.
 */
class DataInitiatePaymentRequestToApiInitiatePaymentRequestMapper :
    Mapper<DataInitiatePaymentRequest, ApiInitiatePaymentRequest>() {

    /**
     * The channel is fixed to "Android" for every request, whatever the input holds.
     */
    override fun map(value: DataInitiatePaymentRequest): ApiInitiatePaymentRequest =
        ApiInitiatePaymentRequest(
            bookingNumber = value.bookingNumber,
            homeUrl = value.homeUrl,
            paymentMethodBrand = value.paymentMethodBrand,
            paymentOption = value.paymentOption,
            channel = "Android",
            adyenPaymentObject = value.adyenPaymentObject
        )
}
