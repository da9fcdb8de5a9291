/*
 * Sends the authenticated newsletter subscribe request to the mobile backend. subscribe hands
 * executeAuthenticated a callback that receives a token and token type and builds a Retrofit Call
 * through getApiCallSubscribe. That call posts the email and the comma-joined publication codes as
 * form fields. It goes to a path under the contact domain configured for the user's current
 * publication.
 */
package com.alsavex.myportal.modules.newsletters.data.datasource.api

import android.content.Context
import com.alsavex.myportal.modules.login.data.datasource.api.LoginTokenProvider
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.datasource.api.responses.SuccessApiResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

class NewslettersApiManager(
    context: Context,
    apiConfig: ApiConfig,
    apiParams: ApiParams,
    userCatalog: UserCatalog
) : ApiManager(context, apiConfig, apiParams, userCatalog) {

    /**
     * Retrofit implementation of NewsletterApiRest, obtained from the base class's mobile backend
     * factory.
     */
    private val api: NewsletterApiRest = getApiMobileBackend(NewsletterApiRest::class.java)

    private val loginTokenProvider: LoginTokenProvider = LoginTokenProvider.getInstance(context)

    private val configurations = CatalogConfigurations(context)

    /**
     * A form-encoded POST: contactDomain fills the URL path segment, four headers carry
     * authorization and app metadata, and Email and PublicationCodes are the form fields.
     */
    interface NewsletterApiRest {

        @FormUrlEncoded
        @POST("{contactDomain}/newsletter/subscribe")
        fun subscribe(
            @Path("contactDomain") contactDomain: String,
            @Header("Authorization") authorization: String,
            @Header("AppIdentifier") appIdentifier: String,
            @Header("AppVersion") appVersion: String,
            @Header("Accept") accept: String,
            @Field("Email") email: String,
            @Field("PublicationCodes") publicationCodes: String
        ): Call<SuccessApiResponse>
    }

    /**
     * Returns the parsed SuccessApiResponse. The call is blocking and failures surface as
     * ApiException, which NewslettersDataProvider catches.
     */
    @Throws(ApiException::class)
    fun subscribe(publicationCodes: List<String>, email: String): SuccessApiResponse {
        return executeAuthenticated(loginTokenProvider, ApiManager.CallAuthenticated { token, tokenType ->
            getApiCallSubscribe(token, tokenType, email, publicationCodes)
        })
    }

    private fun getApiCallSubscribe(
        token: String,
        tokenType: String,
        userEmail: String,
        publicationCodes: List<String>
    ): Call<SuccessApiResponse> {

        // The backend receives a single field; for example, listOf("A", "B") becomes "A,B", and an
        // empty list sends an empty string.
        val publicationsCode = publicationCodes.joinToString(",")

        return api.subscribe(
            getContactDomainApi(),
            apiParams.getHeaderAuthorization(token, tokenType),
            apiParams.headerAppIdentifier,
            apiParams.getHeaderAppVersion(context),
            apiParams.headerAccept,
            userEmail,
            publicationsCode
        )

    }

    /**
     * The domain depends on userCatalog.currentPublicationCode, not on the codes being subscribed.
     * The !! throws a NullPointerException when no domain is configured.
     */
    private fun getContactDomainApi(): String {
        return configurations.getContactDomainApi(userCatalog.currentPublicationCode)!!
    }

}
