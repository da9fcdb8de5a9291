/*
 * Requests the parameters needed to open a payment page for a booking. First, the domain amount
 * type is turned into a data-level paymentOption string. If that conversion yields null, the use
 * case returns an InvalidArgumentsException error and never calls PaymentsDataProvider. Otherwise
 * the request is sent under the request's publication code. A successful response is mapped to
 * PaymentUrlParams, and an error response is returned unchanged.
 */
package com.welriria.payments.payments.domain.usecases

import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrUnavailableResult
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.payments.payments.data.PaymentsDataProvider
import com.welriria.payments.payments.data.entities.DataPaymentUrlParamsRequest
import com.welriria.payments.payments.domain.entities.PaymentAmountType
import com.welriria.payments.payments.domain.entities.PaymentUrlParams
import com.welriria.payments.payments.domain.entities.PaymentUrlParamsRequest
import com.welriria.payments.payments.domain.mappers.DataPaymentAmountTypeToPaymentAmountTypeMapper
import com.welriria.payments.payments.domain.mappers.DataPaymentUrlParamsToPaymentUrlParamsMapper

internal class GetPaymentUrlParamsUseCase(
    private val urlParamsRequest: PaymentUrlParamsRequest,
    private val paymentsDataProvider: PaymentsDataProvider,
    dispatchers: DispatcherProvider
) : UseCase<PaymentUrlParams>(dispatchers) {

    override val name: String = "GetPaymentRequestParamsUseCase"

    override suspend fun process(): Result<PaymentUrlParams> {
        // reverseMap gives null for an amount type it cannot convert. In that case the let block
        // is skipped and control falls to the final error return.
        DataPaymentAmountTypeToPaymentAmountTypeMapper().reverseMap(urlParamsRequest.paymentAmount.type)
            ?.let { paymentOption ->
                val dataPaymentUrlParamsRequest = buildDataPaymentUrlParamsRequest(paymentOption)
                // Both branches return directly, so reaching the last line means the conversion
                // failed.
                when(val paymentUrlParamsResponse = paymentsDataProvider.getPaymentUrlParams(urlParamsRequest.publicationCode, dataPaymentUrlParamsRequest)) {
                    is Result.Success -> {
                        val dataPaymentUrlParamsResponse = paymentUrlParamsResponse.data
                        val paymentUrlParamsResponse = DataPaymentUrlParamsToPaymentUrlParamsMapper().map(dataPaymentUrlParamsResponse)
                        // The mapped value is wrapped by toSuccessOrUnavailableResult rather than
                        // put straight into Result.Success.
                        return paymentUrlParamsResponse.toSuccessOrUnavailableResult()
                    }
                    is Result.Error -> {
                        return paymentUrlParamsResponse
                    }
                }
            }
        // Reached only when no paymentOption could be derived from the amount type.
        return Result.Error(InvalidArgumentsException())
    }

    /**
     * Only one amount field carries the money: FULL fills fullPaymentAmount, PARTIAL fills
     * downPaymentAmount, and any other type leaves both 0.0. Example: PARTIAL 250.0 gives full
     * 0.0 and down payment 250.0. alreadyPaid is always 0.0.
     */
    private fun buildDataPaymentUrlParamsRequest(paymentOption: String) : DataPaymentUrlParamsRequest {
        val orderTotalAmount =
            if (urlParamsRequest.paymentAmount.type == PaymentAmountType.FULL) urlParamsRequest.paymentAmount.paymentMoney.amount
            else 0.0
        val orderBalanceAmount =
            if (urlParamsRequest.paymentAmount.type == PaymentAmountType.PARTIAL) urlParamsRequest.paymentAmount.paymentMoney.amount
            else 0.0
        // Every URL and the brand are copied unchanged from the domain request. Only the amounts
        // and paymentOption are derived here.
        return DataPaymentUrlParamsRequest(
            bookingNumber = urlParamsRequest.bookingNumber,
            homeUrl = urlParamsRequest.homeUrl,
            exceptionUrl = urlParamsRequest.exceptionUrl,
            declineUrl = urlParamsRequest.declineUrl,
            catalogUrl = urlParamsRequest.catalogUrl,
            cancelUrl = urlParamsRequest.cancelUrl,
            acceptUrl = urlParamsRequest.acceptUrl,
            logoUrl = urlParamsRequest.logoUrl,
            templateUrl = urlParamsRequest.templateUrl,
            fullPaymentAmount = orderTotalAmount,
            downPaymentAmount = orderBalanceAmount,
            alreadyPaid = 0.0,
            paymentMethodBrand = urlParamsRequest.paymentMethodBrand,
            paymentOption = paymentOption
        )
    }
}
