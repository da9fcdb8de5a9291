/*
 * Fetches a publication's blog posts from the mobile backend. A private Retrofit interface
 * declares a GET on {publicationCode}/blog/posts with Accept, AppIdentifier and AppVersion
 * headers. The class gets an implementation once from getApiMobileBackend, builds a Call whose
 * headers come from apiParams, passes it to the inherited execute and casts the result to
 * ArticleApiResponse.
 */
package com.alsavex.myportal.modules.articles.data.datasource.api

import android.content.Context
import com.alsavex.myportal.modules.articles.data.datasource.api.responses.ArticleApiResponse
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

class ArticlesApiManager(
    context: Context,
    apiConfig: ApiConfig,
    apiParams: ApiParams,
    userCatalog: UserCatalog
) : ApiManager(context, apiConfig, apiParams, userCatalog) {

    private val apiMobileBackendEndpoints =
        getApiMobileBackend(ArticlesMobileBackendApiRest::class.java)

    /**
     * The cast throws if execute returns null or an object of another type.
     */
    @Throws(ApiException::class)
    fun getArticles(publicationCode: String) =
        execute(getApiCallArticles(publicationCode)) as ArticleApiResponse

    private fun getApiCallArticles(publicationCode: String) =
        apiMobileBackendEndpoints.getArticles(
            publicationCode,
            apiParams.headerAccept,
            apiParams.headerAppIdentifier,
            apiParams.getHeaderAppVersion(context)
        )

    /**
     * The Call returned here is not run by the interface itself; getArticles above runs it through
     * execute.
     */
    private interface ArticlesMobileBackendApiRest {

        /**
         * Servicio para obtener todos los articulos de una cuenta.
         */
        @GET("{publicationCode}/blog/posts")
        fun getArticles(
            @Path("publicationCode") publicationCode: String,
            @Header("Accept") accept: String,
            @Header("AppIdentifier") appIdentifier: String,
            @Header("AppVersion") appVersion: String
        ): Call<ArticleApiResponse>
    }
}
