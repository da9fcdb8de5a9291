/*
 * Fetches FAQ questions and FAQ categories for a publication code from the mobile backend,
 * optionally filtered by a keyword. Each public method has a private helper build a Retrofit Call,
 * filling the Accept, AppIdentifier and AppVersion headers from apiParams and the context. It then
 * passes that call to the inherited execute, whose result it returns, and ApiException is declared
 * as thrown. HelpApiRest declares both GET endpoints, and one proxy of it serves the whole
 * manager.
 */
package com.alsavex.myportal.modules.help.data.datasource.api

import android.content.Context

import com.alsavex.myportal.modules.help.data.datasource.api.responses.FaqApiResponse
import com.alsavex.myportal.modules.help.data.datasource.api.responses.FaqCategoriesApiResponse
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

class HelpApiManager(
        context: Context,
        apiConfig: ApiConfig,
        apiParams: ApiParams,
        userCatalog: UserCatalog
) : ApiManager(context, apiConfig, apiParams, userCatalog) {

    /**
     * Built once during construction by the inherited getApiMobileBackend, so both request methods
     * share this one proxy.
     */
    private val apiMobileBackendEndpoints: HelpApiRest =
            getApiMobileBackend(HelpApiRest::class.java)

    @Throws(ApiException::class)
    fun getAllFaqs(publicationCode: String, keyword: String? = null): FaqApiResponse {
        return execute(getApiCallAllFaqs(publicationCode, keyword))
    }

    @Throws(ApiException::class)
    fun getAllFaqCategories(publicationCode: String, keyword: String? = null): FaqCategoriesApiResponse {
        return execute(getApiCallAllFaqCategories(publicationCode, keyword))
    }

    /**
     * A null keyword is passed through unchanged, and the header values are read again on every
     * call rather than cached.
     */
    private fun getApiCallAllFaqs(publicationCode: String,
                                  keyword: String?): Call<FaqApiResponse> {
        return apiMobileBackendEndpoints.getFaqs(
                publicationCode,
                apiParams.headerAccept,
                apiParams.headerAppIdentifier,
                apiParams.getHeaderAppVersion(context),
                keyword
        )
    }

    private fun getApiCallAllFaqCategories(publicationCode: String,
                                           keyword: String?): Call<FaqCategoriesApiResponse> {
        return apiMobileBackendEndpoints.getAllFaqCategories(
                publicationCode,
                apiParams.headerAccept,
                apiParams.headerAppIdentifier,
                apiParams.getHeaderAppVersion(context),
                keyword
        )
    }

    interface HelpApiRest {
        /**
         * The publication code fills the path, so code "abc" requests "abc/faq/questions", and
         * Retrofit leaves out the filter[keyword] query parameter when keyword is null.
         */
        @GET("{publicationCode}/faq/questions")
        fun getFaqs(
                @Path("publicationCode") publicationCode: String,
                @Header("Accept") accept: String,
                @Header("AppIdentifier") appIdentifier: String,
                @Header("AppVersion") appVersion: String,
                @Query("filter[keyword]") keyword: String? = null
        ): Call<FaqApiResponse>

        @GET("{publicationCode}/faq/categories")
        fun getAllFaqCategories(
                @Path("publicationCode") publicationCode: String,
                @Header("Accept") accept: String,
                @Header("AppIdentifier") appIdentifier: String,
                @Header("AppVersion") appVersion: String,
                @Query("filter[keyword]") keyword: String? = null
        ): Call<FaqCategoriesApiResponse>

    }

}
