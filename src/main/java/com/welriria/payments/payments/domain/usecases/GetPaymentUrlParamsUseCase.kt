package com.welriria.payments.payments.domain.usecases

import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrUnavailableResult
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.payments.payments.data.PaymentsDataProvider
import com.welriria.payments.payments.data.entities.DataPaymentUrlParamsRequest
import com.welriria.payments.payments.domain.entities.PaymentAmountType
import com.welriria.payments.payments.domain.entities.PaymentUrlParamsRequest
import com.welriria.payments.payments.domain.mappers.DataPaymentAmountTypeToPaymentAmountTypeMapper
import com.welriria.payments.payments.domain.mappers.DataPaymentUrlParamsToPaymentUrlParamsMapper

/**
 * Fetches the parameters for the payment page URL for one request. An amount type with no data
 * option yields InvalidArgumentsException and no network call.
 */
internal class GetPaymentUrlParamsUseCase(
    private val urlParamsRequest: PaymentUrlParamsRequest,
    private val paymentsDataProvider: PaymentsDataProvider,
    dispatchers: DispatcherProvider
) : UseCase(dispatchers) {

    /**
     * This name differs from the class name.
     */
    override val name: String = "GetPaymentRequestParamsUseCase"

    override suspend fun process(): Any {
        // reverseMap gives the data-layer option string; when it returns null, execution falls
        // through to the error below.
        DataPaymentAmountTypeToPaymentAmountTypeMapper().reverseMap(urlParamsRequest.paymentAmount.type)
            ?.let { paymentOption ->
                val dataPaymentUrlParamsRequest = buildDataPaymentUrlParamsRequest(paymentOption)
                when(val paymentUrlParamsResponse = paymentsDataProvider.getPaymentUrlParams(urlParamsRequest.publicationCode, dataPaymentUrlParamsRequest)) {
                    is Result.Success -> {
                        val dataPaymentUrlParamsResponse = paymentUrlParamsResponse.data
                        val paymentUrlParamsResponse = DataPaymentUrlParamsToPaymentUrlParamsMapper().map(dataPaymentUrlParamsResponse)
                        // If the mapped value is unusable, this becomes an "unavailable" error
                        // instead of a success.
                        return paymentUrlParamsResponse.toSuccessOrUnavailableResult()
                    }
                    is Result.Error -> {
                        return paymentUrlParamsResponse
                    }
                }
            }
        // Reached only when the amount type has no reverse mapping.
        return Result.Error(InvalidArgumentsException())
    }

    /**
     * Only one amount field carries the money: FULL fills orderTotalAmount, PARTIAL fills
     * orderBalanceAmount, and any other type leaves both 0.0. Example: PARTIAL 250.0 gives total
     * 0.0 and balance 250.0. The deposit is always 0.0.
     */
    private fun buildDataPaymentUrlParamsRequest(paymentOption: String) : DataPaymentUrlParamsRequest {
        val orderTotalAmount =
            if (urlParamsRequest.paymentAmount.type == PaymentAmountType.FULL) urlParamsRequest.paymentAmount.paymentMoney.amount
            else 0.0
        val orderBalanceAmount =
            if (urlParamsRequest.paymentAmount.type == PaymentAmountType.PARTIAL) urlParamsRequest.paymentAmount.paymentMoney.amount
            else 0.0
        // Field names differ between layers: accepted takes exceptionUrl, accepted3DS takes
        // acceptUrl, declinedCancel takes cancelUrl and hostedBgUrl takes templateUrl.
        return DataPaymentUrlParamsRequest(
            bookingNumber = urlParamsRequest.bookingNumber,
            homeUrl = urlParamsRequest.homeUrl,
            accepted = urlParamsRequest.exceptionUrl,
            declined = urlParamsRequest.declineUrl,
            catalogUrl = urlParamsRequest.catalogUrl,
            declinedCancel = urlParamsRequest.cancelUrl,
            accepted3DS = urlParamsRequest.acceptUrl,
            logoUrl = urlParamsRequest.logoUrl,
            hostedBgUrl = urlParamsRequest.templateUrl,
            orderTotalAmount = orderTotalAmount,
            orderBalanceAmount = orderBalanceAmount,
            orderDepositAmount = 0.0,
            paymentMethodBrand = urlParamsRequest.paymentMethodBrand,
            option = paymentOption
        )
    }
}
