/*
 * Sends the three payments requests over Retrofit, each authenticated with a login token. Each
 * public method first builds a JSON body where one is needed, then calls executeAuthenticated with
 * the shared LoginTokenProvider. The lambda receives a token and token type, fills the
 * Authorization header from them and the Accept, AppIdentifier and AppVersion headers from
 * apiParams, and returns a Retrofit Call from the private endpoint interface. The methods are
 * plain, non-suspending functions that return the response object executeAuthenticated yields, and
 * PaymentsDataProvider maps those responses and handles their exceptions.
 */
package com.welriria.payments.payments.data.datasource.api

import android.content.Context
import com.google.gson.Gson
import com.alsavex.myportal.modules.login.data.datasource.api.LoginTokenProvider
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.payments.payments.data.datasource.api.entities.ApiInitiatePaymentRequest
import com.welriria.payments.payments.data.datasource.api.entities.ApiPaymentUrlParamsRequest
import com.welriria.payments.payments.data.datasource.api.responses.InitiatePaymentApiResponse
import com.welriria.payments.payments.data.datasource.api.responses.PaymentMethodsApiResponse
import com.welriria.payments.payments.data.datasource.api.responses.PaymentUrlParamsApiResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The API used by the PaymentsDataProvider to access all the payments topic endpoints API calls.
 */
internal class PaymentsApiManager(
    context: Context,
    apiConfig: ApiConfig,
    apiParams: ApiParams,
    userCatalog: UserCatalog
) :
    ApiManager(context, apiConfig, apiParams, userCatalog) {

    /**
     * Retrofit implementation of the private endpoint interface, created through the base class's
     * getApiMobileBackend; all three public methods send their requests through it.
     */
    private val apiMBEEndpoints: PaymentsMBEApiRest = getApiMobileBackend(PaymentsMBEApiRest::class.java)
    /**
     * Obtained through LoginTokenProvider.getInstance, it supplies the token and token type that
     * each request's lambda receives.
     */
    private val loginTokenProvider: LoginTokenProvider = LoginTokenProvider.getInstance(context)

    /**
     * The booking number travels in the URL path, so this GET has no body. For contact domain abc
     * and booking 1234, the path is abc/payments/methods/1234.
     */
    fun getPaymentMethods(contactDomainApi: String, bookingNumber: Long): PaymentMethodsApiResponse {
        // The lambda builds a new Call each time it runs, and it always builds the Authorization
        // header from the token handed in for that run.
        return executeAuthenticated(loginTokenProvider){ token, tokenType ->
            apiMBEEndpoints.getPaymentMethods(
                contactDomain = contactDomainApi,
                bookingNumber = bookingNumber,
                acceptHeader = apiParams.headerAccept,
                authHeader = apiParams.getHeaderAuthorization(token, tokenType),
                appIdentifierHeader = apiParams.headerAppIdentifier,
                appVersion = apiParams.getHeaderAppVersion(context)
            )
        }
    }

    fun getPaymentUrlParams(contactDomainApi: String, request: ApiPaymentUrlParamsRequest): PaymentUrlParamsApiResponse {
        // Gson serialises the fields of the request object to JSON, and a new Gson instance is
        // created for every call.
        val jsonBodyRequest = Gson().toJson(request)
        // The body is built once, outside the lambda, and labelled application/json. That string
        // is a valid media type, so toMediaTypeOrNull does not yield null here.
        val requestBody = jsonBodyRequest.toRequestBody("application/json".toMediaTypeOrNull())

        // Calls the endpoint declared as getPaymentMethodParams, which posts to the
        // payments/parameters path.
        return executeAuthenticated(loginTokenProvider){ token, tokenType ->
            apiMBEEndpoints.getPaymentMethodParams(
                contactDomainApi,
                acceptHeader = apiParams.headerAccept,
                authHeader = apiParams.getHeaderAuthorization(token, tokenType),
                appIdentifierHeader = apiParams.headerAppIdentifier,
                appVersion = apiParams.getHeaderAppVersion(context),
                body = requestBody
            )
        }
    }

    /**
     * Follows the same sequence as getPaymentUrlParams: it serialises the request with Gson, wraps
     * it as a JSON body, then posts it through the authenticated block to the initiatePayment
     * path.
     */
    fun initiatePayment(contactDomainApi: String, request: ApiInitiatePaymentRequest): InitiatePaymentApiResponse {
        val jsonBodyRequest = Gson().toJson(request)
        val requestBody = jsonBodyRequest.toRequestBody("application/json".toMediaTypeOrNull())

        return executeAuthenticated(loginTokenProvider){ token, tokenType ->
            apiMBEEndpoints.initiatePayment(
                contactDomainApi,
                acceptHeader = apiParams.headerAccept,
                authHeader = apiParams.getHeaderAuthorization(token, tokenType),
                appIdentifierHeader = apiParams.headerAppIdentifier,
                appVersion = apiParams.getHeaderAppVersion(context),
                body = requestBody
            )
        }
    }

    //region Endpoint definitions

    private interface PaymentsMBEApiRest {
        /**
         * Retrofit replaces {contactDomain} with the argument and URL-encodes it by default, so a
         * slash inside the domain value becomes %2F rather than a path separator.
         */
        @POST("{contactDomain}/payments/parameters")
        fun getPaymentMethodParams(
            @Path("contactDomain") contactDomain: String,
            @Header("Accept") acceptHeader: String,
            @Header("Authorization") authHeader: String,
            @Header("AppIdentifier") appIdentifierHeader: String,
            @Header("AppVersion") appVersion: String,
            @Body body: RequestBody
        ): Call<PaymentUrlParamsApiResponse>

        /**
         * Both path values are substituted, and the Long booking number is written in decimal; for
         * example, 42 gives a path ending in payments/methods/42.
         */
        @GET("{contactDomain}/payments/methods/{bookingNumber}")
        fun getPaymentMethods(
            @Path("contactDomain") contactDomain: String,
            @Path(value = "bookingNumber") bookingNumber: Long,
            @Header("Accept") acceptHeader: String,
            @Header("Authorization") authHeader: String,
            @Header("AppIdentifier") appIdentifierHeader: String,
            @Header("AppVersion") appVersion: String
        ): Call<PaymentMethodsApiResponse>

        /**
         * The RequestBody arrives already serialised from initiatePayment, and Retrofit sends it
         * exactly as given.
         */
        @POST("{contactDomain}/payments/initiatePayment")
        fun initiatePayment(
            @Path("contactDomain") contactDomain: String,
            @Header("Accept") acceptHeader: String,
            @Header("Authorization") authHeader: String,
            @Header("AppIdentifier") appIdentifierHeader: String,
            @Header("AppVersion") appVersion: String,
            @Body body: RequestBody
        ): Call<InitiatePaymentApiResponse>
    }
}
