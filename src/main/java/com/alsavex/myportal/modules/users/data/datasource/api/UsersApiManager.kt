/*
 * Performs the authenticated user-self and benefits-self GET requests against the mobile backend
 * through Retrofit. Each public method passes the LoginTokenProvider and a private call builder to
 * executeAuthenticated. That builder receives a token and token type and returns a Call carrying
 * the standard headers from ApiParams. The contactDomain path segment comes from Kodein-provided
 * CatalogConfigurations for the catalog's current publication code. Benefit requests also send a
 * culture query built from the catalog's current locale.
 */
package com.alsavex.myportal.modules.users.data.datasource.api

import android.content.Context

import com.alsavex.myportal.modules.login.data.datasource.api.LoginTokenProvider
import com.alsavex.myportal.modules.users.data.datasource.api.responses.BenefitsApiResponse
import com.alsavex.myportal.modules.users.data.datasource.api.responses.UserSelfApiResponse
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

class UsersApiManager(
    apiConfig: ApiConfig,
    apiParams: ApiParams,
    context: Context,
    userCatalog: UserCatalog
) : ApiManager(context, apiConfig, apiParams, userCatalog), KodeinAware {

    /**
     * The by delegates make catalogConfigurations a lazy Kodein lookup from the Android context,
     * resolved on first use inside a call builder.
     */
    override val kodein: Kodein by kodein(context)
    private val catalogConfigurations: CatalogConfigurations by instance(
            tag = "DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS"
    )

    private val loginTokenProvider = LoginTokenProvider.getInstance(context)
    /**
     * Retrofit proxy for the private interface below, obtained once at construction through
     * getApiMobileBackend.
     */
    private val apiMobileBackendEndpoints: UserMobileBackendApiRest = getApiMobileBackend(
        UserMobileBackendApiRest::class.java
    )

    /**
     * An ApiException thrown here reaches UsersDataProvider.getUserSelf, which converts it through
     * UsersDataProviderExceptionFactory.
     */
    @Throws(ApiException::class)
    fun getUserSelf(): UserSelfApiResponse {
        return executeAuthenticated(
            loginTokenProvider,
            this::getApiCallGetUserSelf
        )
    }

    /**
     * Same authenticated flow as getUserSelf, differing only in the call builder passed.
     */
    @Throws(ApiException::class)
    fun getBenefitsSelf(): BenefitsApiResponse {
        return executeAuthenticated(
            loginTokenProvider,
            this::getApiCallGetBenefitsSelf
        )
    }

    /**
     * Matches the (token, tokenType) shape that executeAuthenticated calls back with; the pair
     * becomes the Authorization header.
     */
    private fun getApiCallGetUserSelf(token: String, tokenType: String): Call<UserSelfApiResponse> {

        // The !! throws NullPointerException when no contact domain is configured for the current
        // publication code.
        return apiMobileBackendEndpoints.getUserSelf(
                contactDomain = catalogConfigurations.getContactDomainApi(userCatalog.currentPublicationCode)!!,
                bearer = apiParams.getHeaderAuthorization(token, tokenType),
                accept = apiParams.headerAccept,
                contentType = apiParams.headerContentTypeJSON,
                appIdentifier = apiParams.headerAppIdentifier,
                appVersion = apiParams.getHeaderAppVersion(context))
    }

    private fun getApiCallGetBenefitsSelf(token: String, tokenType: String): Call<BenefitsApiResponse> {

        val locale = userCatalog.currentLocale
        // A locale with language en and country GB gives "en-GB"; an empty country leaves a
        // trailing dash, as in "en-".
        val country = "${locale.language}-${locale.country}"

        return apiMobileBackendEndpoints.getBenefitsSelf(
                contactDomain = catalogConfigurations.getContactDomainApi(userCatalog.currentPublicationCode)!!,
                bearer = apiParams.getHeaderAuthorization(token, tokenType),
                accept = apiParams.headerAccept,
                contentType = apiParams.headerContentTypeJSON,
                appIdentifier = apiParams.headerAppIdentifier,
                appVersion = apiParams.getHeaderAppVersion(context),
                culture = country
        )
    }

    /**
     * Paths resolve against the Retrofit instance's base URL, with contactDomain filling the first
     * segment.
     */
    private interface UserMobileBackendApiRest {

        @GET("{contactDomain}/users/self")
        fun getUserSelf(
            @Path("contactDomain") contactDomain: String,
            @Header("Authorization") bearer: String,
            @Header("Accept") accept: String,
            @Header("Content-Type") contentType: String,
            @Header("AppIdentifier") appIdentifier: String,
            @Header("AppVersion") appVersion: String
        ): Call<UserSelfApiResponse>

        /**
         * Sends the same headers as getUserSelf plus the culture query, for example culture=en-GB.
         */
        @GET("{contactDomain}/users/benefits/self")
        fun getBenefitsSelf(
            @Path("contactDomain") contactDomain: String,
            @Header("Authorization") bearer: String,
            @Header("Accept") accept: String,
            @Header("Content-Type") contentType: String,
            @Header("AppIdentifier") appIdentifier: String,
            @Header("AppVersion") appVersion: String,
            @Query("culture") culture: String
        ): Call<BenefitsApiResponse>
    }

}
