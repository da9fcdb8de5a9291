/*
 * Converts the data-layer request for payment URL parameters into the API request shape. The
 * booking number, the home, exception, decline, catalog, cancel and accept URLs, the logo and
 * template URLs, the three amounts, and the brand and option are passed field by field. A field
 * added to both types therefore has to be added here by hand, or it is silently dropped.
 */
package com.welriria.payments.payments.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.datasource.api.entities.ApiPaymentUrlParamsRequest
import com.welriria.payments.payments.data.entities.DataPaymentUrlParamsRequest

/**
 * Holds no state; every call builds a fresh API request from its input alone.
 */
class DataPaymentUrlParamsRequestToApiPaymentUrlParamsRequestMapper :
    Mapper<DataPaymentUrlParamsRequest, ApiPaymentUrlParamsRequest>() {

    /**
     * Copies each URL and amount field unchanged; only channel is set here, always to
     * "Android".
     */
    override fun map(value: DataPaymentUrlParamsRequest): ApiPaymentUrlParamsRequest =
        ApiPaymentUrlParamsRequest(
            bookingNumber = value.bookingNumber,
            homeUrl = value.homeUrl,
            exceptionUrl = value.exceptionUrl,
            declineUrl = value.declineUrl,
            catalogUrl = value.catalogUrl,
            cancelUrl = value.cancelUrl,
            acceptUrl = value.acceptUrl,
            logoUrl = value.logoUrl,
            templateUrl = value.templateUrl,
            fullPaymentAmount = value.fullPaymentAmount,
            downPaymentAmount = value.downPaymentAmount,
            alreadyPaid = value.alreadyPaid,
            paymentMethodBrand = value.paymentMethodBrand,
            paymentOption = value.paymentOption,
            channel = "Android"
        )
}
