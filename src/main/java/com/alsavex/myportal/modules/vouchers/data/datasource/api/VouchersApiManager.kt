/*
 * Talks to the mobile backend through a Retrofit interface with three calls: the signed-in user's
 * vouchers, a lookup by code, email and birth date, and a redeem request. Each public method runs
 * its call through executeAuthenticated with the LoginTokenProvider, which hands the lambda a
 * token and a token type for the Authorization header. Each call puts the contact domain, resolved
 * from the current publication code at the time of the call, into the URL path, and fills the
 * remaining headers from apiParams.
 */
package com.alsavex.myportal.modules.vouchers.data.datasource.api

import android.content.Context
import com.alsavex.myportal.modules.login.data.datasource.api.LoginTokenProvider
import com.alsavex.myportal.modules.vouchers.data.datasource.api.responses.RedeemVoucherApiResponse
import com.alsavex.myportal.modules.vouchers.data.datasource.api.responses.VouchersApiResponse
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.utils.DateUtils
import java.util.Date
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

class VouchersApiManager(
    context: Context,
    apiConfig: ApiConfig,
    apiParams: ApiParams,
    userCatalog: UserCatalog,
) : ApiManager(context, apiConfig, apiParams, userCatalog) {

    private val apiMBEEndpoints: VouchersMBEApiRest

    // MBE (Mobile Backend API)
    private interface VouchersMBEApiRest {
        /**
         * Both filters default to true, and getVouchersSelf below does not pass them, so that
         * request asks for active vouchers that can be used.
         */
        @GET("{contactDomain}/vouchers/self")
        fun getVouchersSelf(
            @Path("contactDomain") contactDomain: String,
            @Header("Accept") acceptHeader: String,
            @Header("Authorization") authorizationHeader: String,
            @Header("AppIdentifier") identifierHeader: String,
            @Header("AppVersion") appVersionHeader: String,
            @Query("filter[isActive]") activeFilter: Boolean = true,
            @Query("filter[canBeUsed]") usableFilter: Boolean = true,
        ): Call<VouchersApiResponse>

        @GET("{contactDomain}/vouchers")
        fun getVouchers(
            @Path("contactDomain") contactDomain: String,
            @Header("Accept") acceptHeader: String,
            @Header("Authorization") authorizationHeader: String,
            @Header("AppIdentifier") identifierHeader: String,
            @Header("AppVersion") appVersionHeader: String,
            @Query("filter[voucherCode]") codeFilter: String,
            @Query("filter[email]") emailFilter: String,
            @Query("filter[birthDate]") birthDateFilter: String,
        ): Call<VouchersApiResponse>

        /**
         * The body is a prepared RequestBody rather than an object for a converter to serialise,
         * and Content-Type is also sent as an explicit header.
         */
        @POST("{contactDomain}/payments/vouchers/apply")
        fun redeemVoucher(
            @Path("contactDomain") contactDomain: String,
            @Header("Accept") acceptHeader: String,
            @Header("Authorization") authorizationHeader: String,
            @Header("AppIdentifier") identifierHeader: String,
            @Header("AppVersion") appVersionHeader: String,
            @Header("Content-Type") contentType: String,
            @Body body: RequestBody,
        ): Call<RedeemVoucherApiResponse>

    }

    private val loginTokenProvider = LoginTokenProvider.getInstance(context)
    private val catalogConfigurations = CatalogConfigurations(context)

    init {
        this.apiMBEEndpoints = getApiMobileBackend(VouchersMBEApiRest::class.java)
    }

    /**
     * This is a getter rather than a stored value, so each request reads the domain for whichever
     * publication is current at that moment. It is nullable, and the !! at each use throws
     * NullPointerException when no domain is configured for that code.
     */
    private val contactDomainApi: String?
        get() = catalogConfigurations.getContactDomainApi(userCatalog.getCurrentPublicationCode())


    @Throws(ApiException::class)
    fun getVouchersSelf(): VouchersApiResponse {
        // The Call is created inside the lambda so that it is built with the token and token type
        // that executeAuthenticated supplies; ApiException is declared as the failure type for
        // callers.
        return executeAuthenticated(loginTokenProvider) { token, tokenType ->
            apiMBEEndpoints.getVouchersSelf(
                contactDomainApi!!,
                apiParams.getHeaderAccept(),
                apiParams.getHeaderAuthorization(token, tokenType),
                apiParams.getHeaderAppIdentifier(),
                apiParams.getHeaderAppVersion(context)
            )
        }
    }

    @Throws(ApiException::class)
    fun getVouchers(
        voucherCode: String,
        email: String,
        birthDate: LocalDate,
    ): VouchersApiResponse {
        // The date is sent as a midnight date-time: for example, 1990-05-17 becomes
        // 1990-05-17T00:00:00, because ISO_LOCAL_DATE_TIME prints seconds and omits a zero
        // fraction.
        val formattedBirthDate = birthDate
            .atStartOfDay()
            .format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)

        return executeAuthenticated(loginTokenProvider) { token, tokenType ->
            apiMBEEndpoints.getVouchers(
                contactDomainApi!!,
                apiParams.getHeaderAccept(),
                apiParams.getHeaderAuthorization(token, tokenType),
                apiParams.getHeaderAppIdentifier(),
                apiParams.getHeaderAppVersion(context),
                voucherCode,
                email,
                formattedBirthDate,
            )
        }
    }

    @Throws(ApiException::class)
    fun redeemVoucher(
        bookingNumber: Long,
        voucherCode: String,
        amount: Double,
        email: String,
        birthDate: Date,
    ): RedeemVoucherApiResponse {
        // The Call is built inside the lambda with the token passed in. The helper takes email
        // before amount, which is the reverse of this method's signature, so keep the argument
        // order in step if either signature changes.
        return executeAuthenticated(loginTokenProvider) { token, tokenType ->
            getApiCallRedeemVoucher(
                token,
                tokenType,
                bookingNumber,
                voucherCode,
                email,
                amount,
                birthDate,
            )
        }
    }

    /**
     * The JSON is assembled by hand. bookingNumber and amount are appended as Kotlin number text,
     * so 123 and 50.5 give "BookingNumber": 123 and "AmountToPay": 50.5. BirthDate is formatted
     * with apiParams.getDateFormatApi and the current catalog locale, then placed between literal
     * quotes without JSONObject.quote.
     */
    private fun getApiCallRedeemVoucher(
        token: String,
        tokenType: String,
        bookingNumber: Long,
        voucherCode: String,
        email: String,
        amount: Double,
        birthDate: Date,
    ): Call<RedeemVoucherApiResponse> {
        // User-supplied values are quoted so they cannot break out of their JSON string
        val json = "{" +
                "\"BookingNumber\": " + bookingNumber + "," +
                "\"VoucherCode\": " + JSONObject.quote(voucherCode) + "," +
                "\"BirthDate\": \"" + DateUtils.getDate(
            birthDate.time,
            apiParams.getDateFormatApi(),
            userCatalog.getCurrentLocale()
        ) + "\"," +
                "\"Email\": " + JSONObject.quote(email) + "," +
                "\"AmountToPay\": " + amount +
                " }"

        // The same getHeaderContentTypeJSON value is used both for the header and for the body's
        // media type; toMediaTypeOrNull yields null if that value cannot be parsed, which leaves
        // the body without a media type.
        return apiMBEEndpoints.redeemVoucher(
            contactDomainApi!!,
            apiParams.getHeaderAccept(),
            apiParams.getHeaderAuthorization(token, tokenType),
            apiParams.getHeaderAppIdentifier(),
            apiParams.getHeaderAppVersion(context),
            apiParams.getHeaderContentTypeJSON(),
            json.toRequestBody(apiParams.getHeaderContentTypeJSON().toMediaTypeOrNull()),
        )
    }
}
