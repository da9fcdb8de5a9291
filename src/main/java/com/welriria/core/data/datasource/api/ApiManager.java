/*
 * Builds Retrofit service proxies for three backends and runs calls synchronously, turning
 * transport failures and non-2xx responses into typed ApiException subclasses. execute runs one
 * call and passes any error response to parseError, which always throws. executeAuthenticated adds
 * token handling on top of execute. It reads a token, refreshes it first if the provider reports
 * expiry, then runs the call. On a 401 it refreshes once more and retries exactly once. When a
 * refresh fails with an invalid token or a 400, forceLogout triggers the shared logout and throws
 * ApiTokenFatalException, which ends the whole call.
 */
package com.welriria.core.data.datasource.api;

import android.content.Context;
import android.text.TextUtils;

import com.welriria.core.configurations.domain.usercatalog.UserCatalog;
import com.welriria.core.data.datasource.api.exception.ApiException;
import com.welriria.core.data.datasource.api.exception.ApiInvalidTokenException;
import com.welriria.core.data.datasource.api.exception.ApiNetworkConnectionException;
import com.welriria.core.data.datasource.api.exception.ApiNotFoundException;
import com.welriria.core.data.datasource.api.exception.ApiTimeoutException;
import com.welriria.core.data.datasource.api.exception.ApiTokenFatalException;
import com.welriria.core.data.datasource.api.exception.ApiUnavailableException;
import com.welriria.core.data.datasource.api.exception.ApiUnexpectedException;
import com.welriria.core.data.datasource.api.responses.BasicApiResponse;
import com.welriria.core.log.SundioLog;
import com.welriria.core.presentation.base.ForceLogoutManager;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;

public class ApiManager {
    private static String TAG = ApiManager.class.getSimpleName();
    private UserCatalog userCatalog;
    private ApiConfig apiConfig;
    private ApiParams apiParams;
    private Context context;

    public ApiManager(Context context, ApiConfig apiConfig, ApiParams apiParams, UserCatalog userCatalog) {
        this.apiConfig = apiConfig;
        this.apiParams = apiParams;
        this.userCatalog = userCatalog;
        this.context = context;
    }

    /**
     * Each of the three getters creates the proxy from a different Retrofit instance held by
     * apiConfig: the general API here, then the identity server and the mobile backend.
     */
    public <T> T getApi(Class<T> service) {
        return this.apiConfig.getRetrofit().create(service);
    }

    public <T> T getApiIdentityServer(Class<T> service) {
        return this.apiConfig.getRetrofitIdentityServer().create(service);
    }

    public <T> T getApiMobileBackend(Class<T> service) {
        return this.apiConfig.getRetrofitMobileBackend().create(service);
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    public ApiParams getApiParams() {
        return apiParams;
    }

    public Context getContext() {
        return context;
    }

    public UserCatalog getUserCatalog() {
        return userCatalog;
    }

    /**
     * Lets executeAuthenticated rebuild the call with a refreshed token, since a Retrofit Call can
     * be executed only once.
     */
    public interface CallAuthenticated<T> {
        Call<T> getCall(String headerAuthorization, String tokenType);
    }

    /**
     * Runs the call on the calling thread and logs every failure before wrapping it.
     * SocketTimeoutException is caught before IOException because it is a subclass; reversing the
     * order would report timeouts as connection failures.
     */
    public <T> T execute(Call<T> call) throws ApiException {
        Response<T> response = null;
        try {
            response = call.execute();
        } catch (SocketTimeoutException e) {
            SundioLog.INSTANCE.e(TAG,e,true);
            throw new ApiTimeoutException(e);
        } catch (IOException e) {
            SundioLog.INSTANCE.e(TAG,e,true);
            throw new ApiNetworkConnectionException(e);
        } catch (Exception e) {
            SundioLog.INSTANCE.e(TAG,e,true);
            throw new ApiUnexpectedException(e);
        }

        // A success returns the body, which can be null for an empty body. Any other status goes
        // through parseError, which throws on every path, so the final return is not reached for
        // error responses.
        if (response.isSuccessful()) {
            return response.body();
        } else {
            parseError(response);
        }
        return null;
    }

    public <T> T executeAuthenticated(TokenProvider tokenProvider, CallAuthenticated<T> callAuthenticated) throws ApiException {
        T result;
        boolean callApi = true;
        String token = tokenProvider.getToken(apiConfig, getApiParams(), getUserCatalog());
        String tokenType = tokenProvider.getTokenType();
        // Proactive refresh: an invalid token or a 400 from the refresh forces logout. Other
        // ApiExceptions are swallowed, and the call goes ahead with the old token.
        try {
            if (tokenProvider.isTokenExpired()) {
                token = tokenProvider.refreshToken(apiConfig, apiParams, getUserCatalog(), token);
                tokenType = tokenProvider.getTokenType();
            }
        } catch (ApiInvalidTokenException e) {
            SundioLog.INSTANCE.e(TAG,e,true);
            forceLogout();
        } catch (ApiException e) {
            if (e.getHttpCode() == ApiParams.API_RESULT_CODE_BAD_REQUEST) {
                forceLogout();
            }
        }
        Call<T> call = callAuthenticated.getCall(token, tokenType);
        // A 401 from execute arrives as ApiInvalidTokenException and leaves callApi true. Every
        // other exception propagates at once.
        try {
            result = execute(call);
            callApi = false;
        } catch (ApiInvalidTokenException ex) {
            result = null;
        }

        // Second attempt: refresh again, passing the rejected token. A 400 from that refresh
        // forces logout; other errors are rethrown. Errors from the retried call, including
        // another 401, reach the caller.
        if (callApi) {
            try {
                token = tokenProvider.refreshToken(apiConfig, apiParams, getUserCatalog(), token);
                tokenType = tokenProvider.getTokenType();
            } catch (ApiException ex) {
                if(ex.getHttpCode() == ApiParams.API_RESULT_CODE_BAD_REQUEST) {
                    forceLogout();
                } else {
                    throw ex;
                }
            }

            call = callAuthenticated.getCall(token, tokenType);
            result = execute(call);
        }
        return result;
    }

    /**
     * Runs the shared logout and then always throws, so callers never continue past it.
     */
    private void forceLogout() throws ApiTokenFatalException {
        ForceLogoutManager.Companion.getInstance(context).execute();
        throw new ApiTokenFatalException();
    }

    /**
     * A 401 becomes ApiInvalidTokenException before the body is read. Otherwise the error body is
     * decoded with the general Retrofit converter. Its error field gives the message, and the
     * first entry of errors overrides the HTTP status and supplies the code. For example, an HTTP
     * 400 whose first error has status 404 throws ApiNotFoundException.
     */
    public void parseError(Response<?> response) throws ApiException {
        if(isTokenExpired(response.code())) {
            throw new ApiInvalidTokenException();
        }

        Converter<ResponseBody, BasicApiResponse> converter = apiConfig.getRetrofit().responseBodyConverter(BasicApiResponse.class, new Annotation[0]);
        BasicApiResponse basicApiResponse = null;
        String errorMessage = "";
        String errorCode = "";
        int httpStatus = -1;

        if (response != null) {
            httpStatus = response.code();
            try {
                basicApiResponse = converter.convert(response.errorBody());
                if(basicApiResponse != null) {
                    if(!TextUtils.isEmpty(basicApiResponse.getErrorMessage())) {
                        errorMessage = basicApiResponse.getErrorMessage();
                    }
                    if(basicApiResponse.getErrors() != null && !basicApiResponse.getErrors().isEmpty()) {
                        httpStatus = basicApiResponse.getErrors().get(0).getStatus();
                        errorCode = basicApiResponse.getErrors().get(0).getCode();
                    }
                }
                if (httpStatus == ApiParams.API_RESULT_CODE_NOT_FOUND) {
                    throw new ApiNotFoundException(httpStatus, errorCode, errorMessage, null);
                }
                throw new ApiException(httpStatus, errorCode, errorMessage, null);
            } catch (IOException e) {
                // unreadable error body: fall back to the generic errors below
            }
        }

        // Reached when the error body could not be read, so httpStatus is the raw response code. A
        // 400 or 404 gives ApiUnavailableException; any other status gives ApiUnexpectedException.
        if ((httpStatus != ApiParams.API_RESULT_CODE_BAD_REQUEST) && (httpStatus != ApiParams.API_RESULT_CODE_NOT_FOUND)) {
            throw new ApiUnexpectedException();
        }
        throw new ApiUnavailableException();
    }

    /**
     * Only status 401 counts as an expired token. Other statuses fall through to the body mapping
     * in parseError.
     */
    public static boolean isTokenExpired(int httpCode) {
        return (httpCode == ApiParams.API_RESULT_CODE_TOKEN_UNAUTHORIZED_401);
    }
}
