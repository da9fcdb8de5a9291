/*
 * Starts a payment for a booking. The request's amount type is first converted into a
 * paymentOption string, and the result is sent through PaymentsDataProvider under publicationCode.
 * If the conversion yields null, an InvalidArgumentsException error is returned and no call is
 * made. On success the data response is mapped to InitiatePaymentResponse, and errors are returned
 * unchanged.
 */
package com.welriria.payments.payments.domain.usecases

import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrUnavailableResult
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.payments.payments.data.PaymentsDataProvider
import com.welriria.payments.payments.data.entities.DataInitiatePaymentRequest
import com.welriria.payments.payments.domain.entities.InitiatePaymentRequest
import com.welriria.payments.payments.domain.entities.InitiatePaymentResponse
import com.welriria.payments.payments.domain.mappers.DataInitiatePaymentResponseToInitiatePaymentResponseMapper
import com.welriria.payments.payments.domain.mappers.DataPaymentAmountTypeToPaymentAmountTypeMapper

internal class InitiatePaymentUseCase(
    private val publicationCode: String,
    private val initiatePaymentRequest: InitiatePaymentRequest,
    private val paymentsDataProvider: PaymentsDataProvider,
    dispatchers: DispatcherProvider
) : UseCase<InitiatePaymentResponse>(dispatchers) {

    override val name: String = "InitiatePaymentUseCase"

    override suspend fun process(): Result<InitiatePaymentResponse> {
        // A null from reverseMap skips the whole block, so the data provider is only called once a
        // paymentOption exists.
        DataPaymentAmountTypeToPaymentAmountTypeMapper().reverseMap(initiatePaymentRequest.paymentAmount.type)
            ?.let { paymentOption ->
                val dataInitiatePaymentRequest = buildDataInitiatePaymentRequest(paymentOption)
                // The publication code comes from the constructor, not from the request object.
                val dataInitiatePaymentResponse = paymentsDataProvider.initiatePayment(publicationCode, dataInitiatePaymentRequest)
                return when(dataInitiatePaymentResponse) {
                    is Result.Success -> {
                        // The mapped response goes through toSuccessOrUnavailableResult, so this
                        // Success branch can still produce an error result.
                        DataInitiatePaymentResponseToInitiatePaymentResponseMapper().map(dataInitiatePaymentResponse.data)
                            .toSuccessOrUnavailableResult()
                    }
                    is Result.Error -> {
                        dataInitiatePaymentResponse
                    }
                }
            }

        // Reached only when the amount type could not be turned into a paymentOption.
        return Result.Error(InvalidArgumentsException())
    }

    /**
     * Unlike the URL-params request, this one sends no amounts. It carries only the booking, home
     * URL, brand, derived option and adyenPaymentObject.
     */
    private fun buildDataInitiatePaymentRequest(paymentOption: String) = DataInitiatePaymentRequest(
        bookingNumber = initiatePaymentRequest.bookingNumber,
        homeUrl = initiatePaymentRequest.homeUrl,
        paymentMethodBrand = initiatePaymentRequest.paymentMethodBrand,
        paymentOption = paymentOption,
        adyenPaymentObject = initiatePaymentRequest.adyenPaymentObject
    )
}
