/*
 * Loads a booking's payment provider and payment methods through PaymentsDataProvider, maps them
 * to domain types, and then trims the list to what the app can offer. process runs two stages in
 * order: fetching and mapping, then filterPaymentMethods, which runs only when the first stage
 * succeeded. Any Result.Error from either stage is returned unchanged. The filter depends on two
 * things: which provider came back, and the partial-payment setting for publicationCode.
 */
package com.welriria.payments.payments.domain.usecases

import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrUnexpectedResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.payments.configurations.AdyenPaymentMethodsConfigurations
import com.welriria.payments.configurations.PaymentsConfigurations
import com.welriria.payments.payments.data.PaymentsDataProvider
import com.welriria.payments.payments.domain.entities.PaymentAmountType
import com.welriria.payments.payments.domain.entities.PaymentMethod
import com.welriria.payments.payments.domain.entities.PaymentProvider
import com.welriria.payments.payments.domain.mappers.DataPaymentMethodToPaymentMethodMapper
import com.welriria.payments.payments.domain.mappers.DataPaymentProviderToPaymentProviderMapper

/**
 * publicationCode and bookingNumber are fixed when the object is built, so each instance always
 * fetches the same booking.
 */
internal class GetPaymentMethodsUseCase(
    private val paymentsDataProvider: PaymentsDataProvider,
    private val publicationCode: String,
    private val bookingNumber: Long,
    private val paymentsConfigurations: PaymentsConfigurations,
    dispatchers: DispatcherProvider
) : UseCase<GetPaymentMethodsUseCase.Response>(dispatchers) {

    override val name: String = "GetPaymentMethodsUseCase"

    /**
     * The first when yields a Result<Response>, and the chained let then either filters its data
     * or passes the error through untouched.
     */
    override suspend fun process(): Result<Response> {
        return when (val paymentMethodsResponse =
            paymentsDataProvider.getPaymentMethods(publicationCode, bookingNumber)) {
            is Result.Success -> {
                // The data layer returns a pair whose first element is the provider and whose
                // second is the method list, so swapping these would feed each mapper the wrong
                // input.
                val dataPaymentMethods = paymentMethodsResponse.data.second
                val dataPaymentProvider = paymentMethodsResponse.data.first
                val paymentMethods =
                    DataPaymentMethodToPaymentMethodMapper().map(dataPaymentMethods)
                val paymentProvider =
                    DataPaymentProviderToPaymentProviderMapper().map(dataPaymentProvider)
                Response(
                    paymentProvider = paymentProvider,
                    paymentMethods = paymentMethods
                ).toSuccessOrUnexpectedResult()
            }
            is Result.Error -> paymentMethodsResponse
        }.let { paymentMethodsResult ->
            when (paymentMethodsResult) {
                is Result.Success -> {
                    // Filtering sees only mapped domain objects, so its rules are written against
                    // domain enums, not raw data values.
                    filterPaymentMethods(paymentMethodsResult.data)
                }
                is Result.Error -> paymentMethodsResult
            }
        }
    }

    /**
     * Always returns Success; its only job is to shrink the lists. The partial flag is read once
     * per call and applied to every method.
     */
    private fun filterPaymentMethods(paymentMethodsResponse: Response): Result<Response> {
        val paymentProvider = paymentMethodsResponse.paymentProvider
        val paymentMethodList = paymentMethodsResponse.paymentMethods
        val partialPaymentEnabled =
            paymentsConfigurations.getPaymentsPartialEnabled(publicationCode)

        return Result.Success(
            Response(
                paymentProvider = paymentProvider,
                paymentMethods = paymentMethodList
                    .filter {
                        // Because && binds tighter than ||, this reads as (ADYEN and supported) or
                        // not ADYEN. Methods from any other provider pass untouched, and only
                        // ADYEN methods are checked against AdyenPaymentMethodsConfigurations.
                        paymentProvider == PaymentProvider.ADYEN && AdyenPaymentMethodsConfigurations().isSupportedPaymentMethod(
                            it
                        ) || paymentProvider != PaymentProvider.ADYEN
                    }
                    .map {
                        // Amounts are filtered in three passes. This pass keeps only PARTIAL, FULL
                        // and ALL amounts. The branch below then drops PARTIAL when the flag is
                        // off. Finally, methods left with no amounts are removed. Example: with
                        // partial disabled, a method whose amounts are [PARTIAL] ends up empty and
                        // is dropped.
                        it.let { paymentMethod ->
                            val amounts = paymentMethod.amounts
                                .filter { paymentAmount ->
                                    paymentAmount.type == PaymentAmountType.PARTIAL ||
                                            paymentAmount.type == PaymentAmountType.FULL ||
                                            paymentAmount.type == PaymentAmountType.ALL
                                }
                            // The same filter repeats in each branch because copy has to be called
                            // on each concrete subtype to return that subtype with new amounts.
                            when (paymentMethod) {
                                is PaymentMethod.BankTransfer -> {
                                    paymentMethod.copy(
                                        amounts = amounts
                                            .filter { paymentAmount ->
                                                if (partialPaymentEnabled) true
                                                else paymentAmount.type != PaymentAmountType.PARTIAL
                                            }
                                    )
                                }
                                is PaymentMethod.Online -> {
                                    paymentMethod.copy(
                                        amounts = amounts
                                            .filter { paymentAmount ->
                                                if (partialPaymentEnabled) true
                                                else paymentAmount.type != PaymentAmountType.PARTIAL
                                            }
                                    )
                                }
                                is PaymentMethod.Voucher -> {
                                    paymentMethod.copy(
                                        amounts = amounts
                                            .filter { paymentAmount ->
                                                if (partialPaymentEnabled) true
                                                else paymentAmount.type != PaymentAmountType.PARTIAL
                                            }
                                    )
                                }
                            }
                        }
                    }
                    .filter { paymentMethod -> paymentMethod.amounts.isNotEmpty() }
            )
        )
    }

    /**
     * Carries the mapped provider with its methods, so the filter can decide per provider without
     * another fetch.
     */
    data class Response(
        val paymentProvider: PaymentProvider,
        val paymentMethods: List<PaymentMethod>
    )
}
