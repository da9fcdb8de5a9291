/*
 * Fetches payment methods, payment URL parameters and payment initiation results from the remote
 * payments API and turns them into data-layer entities wrapped in Result. Each public method
 * follows the same path: it resolves the contact domain for the publication code from the catalog
 * configuration, maps the data request to its API form, and calls PaymentsApiManager inside a try
 * block. On success it maps the API response to data entities; on failure it passes the exception
 * through DataProviderExceptionFactory. The methods share only the API manager and the catalog
 * configuration, and they need no particular call order.
 */
package com.welriria.payments.payments.data

import android.content.Context
import com.welriria.core.classes.Result
import com.welriria.core.classes.toResult
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderExceptionFactory
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.exception.ApiUnexpectedException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.payments.payments.data.datasource.api.PaymentsApiManager
import com.welriria.payments.payments.data.datasource.api.responses.InitiatePaymentApiResponse
import com.welriria.payments.payments.data.datasource.api.responses.PaymentMethodsApiResponse
import com.welriria.payments.payments.data.datasource.api.responses.PaymentUrlParamsApiResponse
import com.welriria.payments.payments.data.entities.DataInitiatePaymentRequest
import com.welriria.payments.payments.data.entities.DataInitiatePaymentResponse
import com.welriria.payments.payments.data.entities.DataPaymentMethod
import com.welriria.payments.payments.data.entities.DataPaymentProvider
import com.welriria.payments.payments.data.entities.DataPaymentUrlParams
import com.welriria.payments.payments.data.entities.DataPaymentUrlParamsRequest
import com.welriria.payments.payments.data.mappers.ApiInitiatePaymentToDataInitiatePaymentResponseMapper
import com.welriria.payments.payments.data.mappers.ApiPaymentMethodToDataPaymentMethodMapper
import com.welriria.payments.payments.data.mappers.ApiPaymentProviderToDataPaymentProviderMapper
import com.welriria.payments.payments.data.mappers.ApiPaymentUrlParamsToDataPaymentUrlParamsMapper
import com.welriria.payments.payments.data.mappers.DataInitiatePaymentRequestToApiInitiatePaymentRequestMapper
import com.welriria.payments.payments.data.mappers.DataPaymentUrlParamsRequestToApiPaymentUrlParamsRequestMapper

/**
 * Provides access to the Payments data layer.
 */

internal class PaymentsDataProvider(context: Context) :
        DataProvider(context, UserCatalog(context)) {

    /**
     * Built once per provider. apiParams and userCatalog are inherited from DataProvider, and the
     * same apiParams both configure ApiConfig and reach the manager for request headers.
     */
    private val api: PaymentsApiManager                   = PaymentsApiManager(context, ApiConfig.getInstance(context, apiParams), apiParams, userCatalog)
    private val dataProviderExceptionFactory              = DataProviderExceptionFactory
    /**
     * Supplies the per-publication contact domain, which becomes the first path segment of every
     * payments endpoint URL.
     */
    private val catalogConfigurations                     = CatalogConfigurations(context)

    /**
     * On success, the first element of the pair is the mapped payment provider and the second is
     * the mapped list of methods for that booking.
     */
    suspend fun getPaymentMethods(publicationCode: String, bookingNumber: Long):
        Result<Pair<DataPaymentProvider, List<DataPaymentMethod>>> {

        // This lookup runs before the try block, so a missing contact domain is thrown to the
        // caller as a NullPointerException instead of becoming an error result.
        val contactDomainApi = getContactDomainApi(publicationCode)

        // Any failure of the call itself is turned into an error result
        val apiResponse: Result<PaymentMethodsApiResponse> = try {
            api.getPaymentMethods(
                contactDomainApi,
                bookingNumber
            ).toResult(UnavailableException())
        } catch (e: Exception) {
            // Exceptions are kept as they are, so the factory below receives the original
            // exception.
            Result.Error(e)
        } catch (e: Throwable) {
            // Anything that is not an Exception, such as an Error, loses its detail and becomes a
            // plain UnexpectedException.
            Result.Error(UnexpectedException())
        }

        return when (apiResponse) {
            is Result.Success -> {
                val apiResponseData = apiResponse.data

                // Both the methods and the provider are read from the response's nested data
                // object, and each is mapped by a fresh mapper instance.
                val dataPaymentMethodList: List<DataPaymentMethod> =
                    ApiPaymentMethodToDataPaymentMethodMapper().map(apiResponseData.data.paymentMethods)

                Result.Success(
                    ApiPaymentProviderToDataPaymentProviderMapper().map(apiResponseData.data.paymentProvider) to
                            dataPaymentMethodList
                )
            }

            is Result.Error -> {
                val exception = apiResponse.exception
                // Failures from the call and from toResult both end here, so callers receive
                // whatever data-layer exception the factory produces.
                Result.Error(dataProviderExceptionFactory.create(exception))
            }
        }
    }

    /**
     * Unlike the other two methods, the payload is read directly from paymentUrlParams on the
     * response rather than from a nested data object.
     */
    suspend fun getPaymentUrlParams(publicationCode: String, request: DataPaymentUrlParamsRequest):
        Result<DataPaymentUrlParams> {

        val contactDomainApi = getContactDomainApi(publicationCode)

        // The data-layer request is converted to its API shape before the call, and the manager
        // then serialises it to JSON.
        val paymentMethodApiRequest = DataPaymentUrlParamsRequestToApiPaymentUrlParamsRequestMapper()
            .map(request)

        // Any failure of the call itself is turned into an error result
        val apiResponse: Result<PaymentUrlParamsApiResponse> = try {
            api.getPaymentUrlParams(
                contactDomainApi,
                paymentMethodApiRequest
            ).toResult(UnavailableException())
        } catch (e: Exception) {
            Result.Error(e)
        } catch (e: Throwable) {
            Result.Error(UnexpectedException())
        }

        return when (apiResponse) {
            is Result.Success -> {
                val apiResponseData = apiResponse.data

                // A successful reply without a payment provider is treated as an unexpected API
                // reply. The mapper therefore never receives a null provider, and the caller gets
                // the factory's error built from ApiUnexpectedException.
                if(apiResponseData.paymentUrlParams.paymentProvider == null) {
                    return Result.Error(dataProviderExceptionFactory.create(ApiUnexpectedException()))
                }

                val dataPaymentUrlParams: DataPaymentUrlParams =
                    ApiPaymentUrlParamsToDataPaymentUrlParamsMapper().map(apiResponseData.paymentUrlParams)

                Result.Success(dataPaymentUrlParams)
            }

            is Result.Error -> {
                val exception = apiResponse.exception
                Result.Error(dataProviderExceptionFactory.create(exception))
            }
        }
    }

    /**
     * Starts a payment from the mapped request and maps the data object of the response into
     * DataInitiatePaymentResponse.
     */
    suspend fun initiatePayment(publicationCode: String, request: DataInitiatePaymentRequest):
            Result<DataInitiatePaymentResponse> {

        val contactDomainApi = getContactDomainApi(publicationCode)

        val apiInitiatePaymentRequest = DataInitiatePaymentRequestToApiInitiatePaymentRequestMapper()
            .map(request)

        // Any failure of the call itself is turned into an error result
        val apiResponse: Result<InitiatePaymentApiResponse> = try {
            api.initiatePayment(
                contactDomainApi,
                apiInitiatePaymentRequest
            ).toResult(UnavailableException())
        } catch (e: Exception) {
            Result.Error(e)
        } catch (e: Throwable) {
            Result.Error(UnexpectedException())
        }

        return when (apiResponse) {
            is Result.Success -> {
                val apiResponseData = apiResponse.data

                val dataInitiatePaymentResponse: DataInitiatePaymentResponse =
                    ApiInitiatePaymentToDataInitiatePaymentResponseMapper().map(apiResponseData.data)

                Result.Success(dataInitiatePaymentResponse)
            }

            is Result.Error -> {
                val exception = apiResponse.exception
                Result.Error(dataProviderExceptionFactory.create(exception))
            }
        }
    }

    /**
     * Every public method calls this first. The !! operator turns an absent configuration entry
     * for the publication code into a NullPointerException.
     */
    private fun getContactDomainApi(publicationCode: String): String {
        return catalogConfigurations.getContactDomainApi(publicationCode)!!
    }
}
