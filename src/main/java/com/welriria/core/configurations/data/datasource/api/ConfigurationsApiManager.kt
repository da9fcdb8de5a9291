/*
 * Wraps the Retrofit endpoint that returns an app's configurations for a contact domain. A call is
 * built with the domain as a path segment and Accept, AppIdentifier and AppVersion headers taken
 * from apiParams. The call is then passed to the inherited execute, which returns the parsed
 * AppConfigurationsApiResponse or throws ApiException.
 */
package com.welriria.core.configurations.data.datasource.api

import android.content.Context
import com.welriria.core.configurations.data.datasource.api.responses.AppConfigurationsApiResponse
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

class ConfigurationsApiManager(
    context: Context,
    apiConfig: ApiConfig,
    apiParams: ApiParams,
    userCatalog: UserCatalog,
) : ApiManager(context, apiConfig, apiParams, userCatalog) {


    private interface ConfigurationsMobileBackendApiRest {
        /**
         * The relative path is resolved against the base URL of the mobile backend service
         * returned by getApiMobileBackend.
         */
        @GET("{appContactDomain}/configurations")
        fun getAppConfigurations(
            @Path("appContactDomain") appContactDomain: String,
            @Header("Accept") acceptHeader: String,
            @Header("AppIdentifier") appIdentifierHeader: String,
            @Header("AppVersion") appVersionHeader: String,
        ): Call<AppConfigurationsApiResponse>
    }

    /**
     * The Retrofit implementation is created once per manager and reused for every request.
     */
    private val apiMobileBackendEndpoints: ConfigurationsMobileBackendApiRest = super.getApiMobileBackend(ConfigurationsMobileBackendApiRest::class.java)


    /**
     * The declared ApiException is what ConfigurationsDataProvider.updateConfigurations catches as
     * a generic Exception and turns into false.
     */
    @Throws(ApiException::class)
    fun getAppConfigurations(appContactDomain: String): AppConfigurationsApiResponse {
        return execute(getApiCallGetAppConfigurations(appContactDomain))
    }

    /**
     * Only builds the Call, without sending it. The header values are read afresh on each request,
     * and the app version is derived from the context.
     */
    private fun getApiCallGetAppConfigurations(appContactDomain: String): Call<AppConfigurationsApiResponse> {
        return apiMobileBackendEndpoints.getAppConfigurations(
            appContactDomain = appContactDomain,
            acceptHeader = apiParams.headerAccept,
            appIdentifierHeader = apiParams.headerAppIdentifier,
            appVersionHeader = apiParams.getHeaderAppVersion(context)
        )
    }


}
