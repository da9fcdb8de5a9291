/*
 * Fetches ski region facts from the mobile backend with an authenticated Retrofit GET.
 * getSkiRegion gives executeAuthenticated a callback that receives a token and token type, with
 * the shared LoginTokenProvider passed alongside. The callback builds the Call through
 * getApiCallSkiRegion, which assembles the URL and four headers from apiParams. It then delegates
 * to the endpoint interface obtained once through getApi. Failures surface as ApiException, as
 * declared on getSkiRegion.
 */
package com.alsavex.myportal.modules.slopemaps.data.datasource.api

import android.content.Context

import com.alsavex.myportal.modules.login.data.datasource.api.LoginTokenProvider
import com.alsavex.myportal.modules.slopemaps.data.datasource.api.responses.SkiRegionApiResponse
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

open class SlopeMapsApiManager(
    context: Context,
    apiConfig: ApiConfig,
    apiParams: ApiParams,
    userCatalog: UserCatalog
) : ApiManager(context, apiConfig, apiParams, userCatalog) {

    // region members

    private val loginTokenProvider: LoginTokenProvider = LoginTokenProvider.getInstance(context)

    /**
     * Resolved during construction, so getApi runs once per manager and every request reuses this
     * endpoint instance.
     */
    private val apiEndpoints: SlopeMapsApiRest =
        getApi(SlopeMapsApiRest::class.java)

    // endregion

    // region api calls

    @Throws(ApiException::class)
    fun getSkiRegion(
        publicationCode: String,
        regionId: Long
    ): SkiRegionApiResponse = executeAuthenticated(loginTokenProvider, CallAuthenticated { token, tokenType ->
        getApiCallSkiRegion(token, tokenType, publicationCode, regionId)
    })

    // endregion

    // region requests

    private fun getApiCallSkiRegion(
        token: String,
        tokenType: String,
        publicationCode: String,
        regionId: Long
    ): Call<SkiRegionApiResponse> {
        // No separator is inserted between mobileBackendBaseUrl and the publication code: base
        // "B/", code "P1", region 7 give "B/P1/ski/facts/7", so the base must end with a slash.
        val url = getSkiRegionUrl(publicationCode, regionId)
        // Token and token type come from the authenticated callback, so this header reflects
        // whatever credentials that call supplies.
        val headerAuthorization = apiParams.getHeaderAuthorization(token, tokenType)
        val headerAccept = apiParams.headerAccept
        val headerAppIdentifier = apiParams.headerAppIdentifier
        val headerAppVersion = apiParams.getHeaderAppVersion(context)
        return apiEndpoints.getSkiRegion(url, headerAuthorization, headerAccept, headerAppIdentifier, headerAppVersion)
    }

    // endregion

    // region urls

    private fun getSkiRegionUrl(publicationCode: String, regionId: Long): String =
        String.format("%s%s/ski/facts/%s", apiParams.mobileBackendBaseUrl, publicationCode, regionId)

    // endregion

    // region api rest

    interface SlopeMapsApiRest {

        // @GET has no path, so Retrofit takes the whole address from the @Url argument at call
        // time.
        @GET
        fun getSkiRegion(
            @Url url: String?,
            @Header("Authorization") authorization: String?,
            @Header("Accept") accept: String?,
            @Header("AppIdentifier") appIdentifier: String?,
            @Header("AppVersion") appVersion: String?
        ): Call<SkiRegionApiResponse>

    }

    // endregion
}
