/*
 * Wraps the app's login-related HTTP calls. Each public method builds a Retrofit Call through a
 * private getApiCall helper and passes it to the inherited execute or executeAuthenticated,
 * declaring ApiException. Calls go to two Retrofit interfaces created once in the init block: one
 * from the identity server factory and one from the mobile backend factory. Header values come
 * from the shared ApiParams. The tenant or contact domain is read from the user catalog and the
 * DI-provided catalog configurations each time a call is built, so the next request picks up a
 * change of publication.
 */
package com.alsavex.myportal.modules.login.data.datasource

import android.content.Context
import com.google.gson.Gson
import com.alsavex.myportal.modules.login.data.datasource.api.LoginTokenProvider
import com.alsavex.myportal.modules.login.data.datasource.api.entities.ApiLogoutRequest
import com.alsavex.myportal.modules.login.data.datasource.api.entities.ApiRecoverPwdRequest
import com.alsavex.myportal.modules.login.data.datasource.api.entities.ApiResetPasswordRequest
import com.alsavex.myportal.modules.login.data.datasource.api.entities.ApiSignUpRequest
import com.alsavex.myportal.modules.login.data.datasource.api.responses.LoginApiResponse
import com.alsavex.myportal.modules.login.data.datasource.api.responses.RecoverPasswordApiResponse
import com.alsavex.myportal.modules.login.data.datasource.api.responses.ResetPasswordApiResponse
import com.alsavex.myportal.modules.login.data.datasource.api.responses.SignUpApiResponse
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
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Extends ApiManager, passing the constructor arguments through, and implements KodeinAware so the
 * by instance delegates below resolve from the Context's Kodein container.
 */
class LoginApiManager (apiConfig: ApiConfig,
                       apiParams: ApiParams,
                       context: Context,
                       userCatalog: UserCatalog
): ApiManager(context, apiConfig, apiParams, userCatalog), KodeinAware {

    /**
     * Resolved from the Context; both catalogConfigurations and the appContactDomain lookup in
     * getApiCallLogout depend on it.
     */
    override val kodein by kodein(context)
    /**
     * Kodein resolves this lazily on first access, which happens when the first call is built
     * rather than at construction.
     */
    private val catalogConfigurations: CatalogConfigurations by instance(tag = "DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")

    /**
     * Fetched once per manager; logout hands it to executeAuthenticated, which supplies the token
     * and token type.
     */
    private val loginTokenProvider: LoginTokenProvider = LoginTokenProvider.getInstance(context)
    private val apiIdentityEndpoints: LoginIdentityApiRest
    private val apiMobileBackendEndpoints: LoginMobileBackendApiRest

    /**
     * Initialisers run in declaration order, so this block runs after loginTokenProvider is set.
     * Both endpoint vals have no initialiser and must be assigned here.
     */
    init {
        //Get usual Api Endpoints interface defined
        apiIdentityEndpoints = getApiIdentityServer(LoginIdentityApiRest::class.java)
        apiMobileBackendEndpoints = getApiMobileBackend(LoginMobileBackendApiRest::class.java)
    }

    /**
     * Looks up the domain for the current publication code in the catalog configurations. The !!
     * turns a null lookup into a NullPointerException rather than an ApiException. Every call
     * except signUp uses this value.
     */
    private fun getContactDomainApi(): String {
        return catalogConfigurations.getContactDomainApi(getUserCatalog().getCurrentPublicationCode())!!
    }

    /**
     * Unlike getContactDomainApi, this reads the domain straight from the user catalog; only
     * signUp uses it, as the register path's tenant.
     */
    private fun getContactDomain(): String {
        return getUserCatalog().getCurrentContactDomain()
    }

    @Throws(ApiException::class)
    fun login(username: String, password: String): LoginApiResponse {
        return execute (getApiCallLogin(username, password))
    }

    @Throws(ApiException::class)
    fun autoLogin(autoLoginToken: String): LoginApiResponse {
        return execute (getApiCallAutoLogin(autoLoginToken))
    }

    @Throws(ApiException::class)
    fun signUp(email: String, password: String): SignUpApiResponse {
        return execute (getApiCallSignUp(email, password))
    }

    /**
     * Declared nullable, unlike login and autoLogin, although it targets the same token endpoint.
     */
    @Throws(ApiException::class)
    fun refreshToken(refreshToken: String): LoginApiResponse? {
        return execute (getApiCallRefreshToken(refreshToken))
    }

    @Throws(ApiException::class)
    fun recoverPassword(email: String): RecoverPasswordApiResponse {
        return execute (getApiCallRecoverPassword(email))
    }

    @Throws(ApiException::class)
    fun resetPassword(token: String, newPassword: String): ResetPasswordApiResponse {
        return execute (getApiCallResetPassword(token, newPassword))
    }

    /**
     * The only authenticated call: the lambda is handed a token and token type by
     * executeAuthenticated and builds a fresh logout Call from them.
     */
    @Throws(ApiException::class)
    fun logout(installationId: String, pushToken: String): SuccessApiResponse {
        return executeAuthenticated(loginTokenProvider) {token, tokenType -> getApiCallLogout(token, tokenType, installationId, pushToken)}
    }

    /**
     * Reads the contact domain once and uses it for both the Authorization header and the tenant
     * form field, so the two match within a request.
     */
    private fun getApiCallLogin(username: String, password: String): Call<LoginApiResponse> {
        val contactDomain = getContactDomainApi()
        return apiIdentityEndpoints.login(getApiParams().getHeaderAuthorizationLogin(contactDomain),
            LOGIN_PARAM_GRANT_TYPE, getApiParams().getScopesLogin(), username, password, contactDomain)
    }

    /**
     * Same endpoint and Authorization header as login, but sends the auto-login token in the token
     * field instead of username and password, with no tenant field.
     */
    private fun getApiCallAutoLogin(autoLoginToken: String): Call<LoginApiResponse> {
        val contactDomain = getContactDomainApi()
        return apiIdentityEndpoints.autoLogin(getApiParams().getHeaderAuthorizationLogin(contactDomain),
            LOGIN_AUTO_LOGIN_PARAM_GRANT_TYPE, getApiParams().getScopesLogin(), autoLoginToken)
    }

    /**
     * Serialises the request model to JSON with Gson and wraps it as an application/json body;
     * Content-Type is also passed as an explicit header.
     */
    private fun getApiCallSignUp(email: String, password: String): Call<SignUpApiResponse> {
        val requestModel = ApiSignUpRequest(email, password)
        val requestBody =  Gson().toJson(requestModel).toRequestBody("application/json".toMediaTypeOrNull())
        return apiIdentityEndpoints.signUp(getContactDomain(), getApiParams().getHeaderAccept(),
            getApiParams().getHeaderContentTypeJSON(), requestBody)
    }

    /**
     * Sends only the grant type and refresh token, with no scope or tenant field, unlike login.
     */
    private fun getApiCallRefreshToken(refreshToken: String): Call<LoginApiResponse> {
        return apiIdentityEndpoints.refreshToken(getApiParams().getHeaderAuthorizationLogin(getContactDomainApi()),
            LOGIN_REFRESH_TOKEN_PARAM_GRANT_TYPE, refreshToken)
    }

    private fun getApiCallRecoverPassword(email: String): Call<RecoverPasswordApiResponse> {
        // The locale is formatted as language-country: language es with country ES gives es-ES,
        // while an empty country gives es- with a trailing hyphen.
        val locale = getUserCatalog().getCurrentLocale()
        val requestModel = ApiRecoverPwdRequest(email, "ResetPassword", true, locale.language + "-" + locale.country)
        val requestBody =  Gson().toJson(requestModel).toRequestBody("application/json".toMediaTypeOrNull())
        // No explicit Content-Type header here, unlike signUp and resetPassword; the body's media
        // type is the only content type set.
        return apiIdentityEndpoints.recoverPassword(getContactDomainApi(), getApiParams().getHeaderAccept(), requestBody)
    }

    /**
     * The reset token travels as a query parameter, and generateAutoSignInToken is fixed to true;
     * only the new password goes in the JSON body.
     */
    private fun getApiCallResetPassword(token: String, newPassword: String): Call<ResetPasswordApiResponse> {
        val requestModel = ApiResetPasswordRequest(newPassword)
        val requestBody =  Gson().toJson(requestModel).toRequestBody("application/json".toMediaTypeOrNull())
        return apiIdentityEndpoints.resetPassword(getContactDomainApi(), getApiParams().getHeaderAccept(), getApiParams().getHeaderContentTypeJSON(),
            token, true, requestBody)
    }

    private fun getApiCallLogout(token: String, tokenType: String, installationId: String,
                                 pushToken: String): Call<SuccessApiResponse> {
        // Local delegated property resolved from Kodein when it is read on the next line, so each
        // logout call looks it up again.
        val appContactDomain: String by instance(tag = "DI_CONFIGURATIONS_APP_CONTACT_DOMAIN")
        val requestModel = ApiLogoutRequest(installationId, pushToken, appContactDomain, "android")
        val requestBody =  Gson().toJson(requestModel).toRequestBody("application/json".toMediaTypeOrNull())
        // Goes to the mobile backend rather than the identity server. It is the only call carrying
        // AppIdentifier and AppVersion headers.
        return apiMobileBackendEndpoints.logout(contactDomain = getContactDomainApi(), authorization = getApiParams().getHeaderAuthorization(token, tokenType), accept = getApiParams().getHeaderAccept(),
            appIdentifier = getApiParams().getHeaderAppIdentifier(), appVersion = getApiParams().getHeaderAppVersion(getContext()), contentType = getApiParams().getHeaderContentTypeJSON(), body = requestBody)
    }

    /**
     * Login, autoLogin and refreshToken all post to connect/token and differ only in their
     * grant_type field. FormUrlEncoded makes Retrofit send the Field values as a form body.
     */
    private interface LoginIdentityApiRest {

        @FormUrlEncoded
        @POST("connect/token")
        fun login(@Header(value = "Authorization") authorization: String, @Field(value = "grant_type") grantType: String,
                  @Field(value = "scope") scopes: String, @Field(value = "username") username: String,
                  @Field(value = "password") password: String, @Field(value = "tenant") contactDomain: String): Call<LoginApiResponse>

        @FormUrlEncoded
        @POST("connect/token")
        fun autoLogin(@Header(value = "Authorization") authorization: String, @Field(value = "grant_type") grantType: String,
                      @Field(value = "scope") scopes: String, @Field(value = "token") autoLoginToken: String): Call<LoginApiResponse>

        /**
         * The tenant path segment is filled from the Path argument. The body is a prebuilt
         * RequestBody, so it is sent as given.
         */
        @POST("{tenant}/accounts/register")
        fun signUp(@Path("tenant") tenant: String, @Header(value = "Accept") accept: String,
                   @Header(value = "Content-Type") contentType: String, @Body body: RequestBody): Call<SignUpApiResponse>

        @FormUrlEncoded
        @POST("connect/token")
        fun refreshToken(@Header("Authorization") authorization: String, @Field("grant_type") grantType: String,
                         @Field("refresh_token") refreshToken: String): Call<LoginApiResponse>

        @POST("{tenant}/tokens")
        fun recoverPassword(@Path("tenant") tenant: String, @Header(value = "Accept") accept: String, @Body body: RequestBody): Call<RecoverPasswordApiResponse>

        /**
         * PATCH with both query parameters and a JSON body; the token identifies the reset
         * request, and the body carries the new password.
         */
        @PATCH("{tenant}/accounts")
        fun resetPassword(@Path("tenant") tenant: String, @Header(value = "Accept") accept: String,
                          @Header(value = "Content-Type") contentType: String, @Query(value = "token") token: String,
                          @Query(value = "generateAutoSignInToken") generateAutoSignInToken: Boolean, @Body body: RequestBody): Call<ResetPasswordApiResponse>

    }

    /**
     * Created through getApiMobileBackend in init, so its relative path is resolved against a
     * different base from the one LoginIdentityApiRest uses.
     */
    private interface LoginMobileBackendApiRest {

        @POST("{contactDomain}/users/self/logout")
        fun logout(@Path("contactDomain") contactDomain: String, @Header(value = "Authorization") authorization: String, @Header(value = "Accept") accept: String,
                   @Header(value = "Content-Type") contentType: String, @Header(value = "AppIdentifier") appIdentifier: String,
                   @Header(value = "AppVersion") appVersion: String, @Body body: RequestBody): Call<SuccessApiResponse>

    }

    /**
     * Values sent in the grant_type form field to connect/token, used by login, autoLogin and
     * refreshToken respectively.
     */
    companion object {
        const val LOGIN_PARAM_GRANT_TYPE = "sundio_password"
        const val LOGIN_AUTO_LOGIN_PARAM_GRANT_TYPE = "auto_sign_in"
        const val LOGIN_REFRESH_TOKEN_PARAM_GRANT_TYPE = "refresh_token"
    }

}
