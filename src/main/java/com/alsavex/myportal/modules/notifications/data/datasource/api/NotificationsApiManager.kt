/*
 * Sends the device's push registration to the mobile backend through a Retrofit interface.
 * addPushNotificationToken hands a call-building lambda to executeAuthenticated from ApiManager,
 * which gives the lambda the login token and its type. The lambda then builds a hand-written JSON
 * body. It fills the path and headers from ApiParams, the catalog's contact domain and an
 * application id injected by Kodein.
 */
package com.alsavex.myportal.modules.notifications.data.datasource.api

import android.content.Context

import com.alsavex.myportal.modules.login.data.datasource.api.LoginTokenProvider
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.ApiManager
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.datasource.api.responses.SuccessApiResponse

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

class NotificationsApiManager(
    context: Context,
    apiConfig: ApiConfig,
    apiParams: ApiParams,
    userCatalog: UserCatalog)
    : ApiManager(context, apiConfig, apiParams, userCatalog), KodeinAware
{
    override val kodein by kodein(context)

    // Retrofit proxy for the private interface at the end of this class, created once when the
    // manager is built.
    private val apiMobileBackendEndpoints: NotificationsMobileBackendApiRest =
        getApiMobileBackend(NotificationsMobileBackendApiRest::class.java)
    private val loginTokenProvider: LoginTokenProvider = LoginTokenProvider.getInstance(context)
    private val catalogConfigurations = CatalogConfigurations(context)

    // API

    @Throws(ApiException::class)
    fun addPushNotificationToken(
        installationId: String,
        pushToken: String
    ): SuccessApiResponse
    {
        // The lambda receives the token and the token type and only builds the Call for the
        // registration request.
        return executeAuthenticated(loginTokenProvider)
        { token, tokenType ->
            getApiCallAddPushNotificationId(token, tokenType, installationId, pushToken)
        }        
    }        

    private fun getApiCallAddPushNotificationId(
        token: String,
        tokenType: String,
        installationId: String,
        pushToken: String,
    ): Call<SuccessApiResponse>
    {
        // Resolved lazily by its tag from the Kodein container of this context, the first time the
        // body string reads it.
        val appContactDomain: String by instance("DI_CONFIGURATIONS_APP_CONTACT_DOMAIN")

        // With installationId Android-abc, token t1 and domain d, the body is
        // {"installationId":"Android-abc","notificationId":"t1","platform":"android","applicationId":"d"},
        // and the values are inserted as they are.
        val jsonBodyString =
            "{\"installationId\":\"${installationId}\"," +
             "\"notificationId\":\"${pushToken}\"," +
             "\"platform\":\"android\"," +
             "\"applicationId\":\"${appContactDomain}\"}"

        val jsonBody = jsonBodyString.toRequestBody("application/json".toMediaTypeOrNull())

        return apiMobileBackendEndpoints.addPushNotificationId(
            contactDomainApi = getContactDomainApi(),
            authorization = apiParams.getHeaderAuthorization(token, tokenType),
            accept = apiParams.headerAccept,
            contentType = apiParams.headerContentTypeJSON,
            appIdentifier = apiParams.headerAppIdentifier,
            appVersion = apiParams.getHeaderAppVersion(context),
            body = jsonBody)
    }

    // Looks up the API contact domain for the user's current publication code; if no domain is
    // configured, the !! throws NullPointerException while the call is being built.
    private fun getContactDomainApi(): String =
        catalogConfigurations.getContactDomainApi(userCatalog.currentPublicationCode)!!

    // Retrofit endpoints

    private interface NotificationsMobileBackendApiRest
    {
        // The contactDomain path value becomes the first segment of the URL, so domain d posts to
        // d/devices/self/register relative to the Retrofit base URL.
        @POST("{contactDomain}/devices/self/register")
        fun addPushNotificationId(
            @Path("contactDomain") contactDomainApi: String,
            @Header("Authorization") authorization: String,
            @Header("Accept") accept: String,
            @Header("Content-Type") contentType: String,
            @Header("AppIdentifier") appIdentifier: String,
            @Header("AppVersion") appVersion: String,
            @Body body: RequestBody
        ): Call<SuccessApiResponse>
    }
}
