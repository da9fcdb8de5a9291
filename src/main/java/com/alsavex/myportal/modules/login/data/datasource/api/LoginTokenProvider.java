/*
 * Supplies access tokens for API calls, caching the current token and its type in memory and
 * falling back to the values stored in MyPortalPreferences. getToken returns the cached token,
 * while refreshToken may ask the login API for new tokens, save them to preferences and re-read
 * them. getInstance hands out one shared instance; clearToken detaches it and marks it dead so it
 * rejects further token requests. isTokenExpired decodes the current token as a JWT and compares
 * its exp claim with the current time.
 */
package com.alsavex.myportal.modules.login.data.datasource.api;

import android.content.Context;
import android.text.TextUtils;

import com.auth0.android.jwt.JWT;
import com.alsavex.myportal.common.MyPortalPreferences;
import com.alsavex.myportal.modules.login.data.datasource.LoginApiManager;
import com.alsavex.myportal.modules.login.data.datasource.api.responses.LoginApiResponse;
import com.welriria.core.configurations.domain.usercatalog.UserCatalog;
import com.welriria.core.data.datasource.api.ApiConfig;
import com.welriria.core.data.datasource.api.ApiParams;
import com.welriria.core.data.datasource.api.TokenProvider;
import com.welriria.core.data.datasource.api.exception.ApiException;
import com.welriria.core.data.datasource.api.exception.ApiInvalidTokenException;

import java.util.Date;

public class LoginTokenProvider implements TokenProvider {

    private static LoginTokenProvider singleton;

    private final MyPortalPreferences preferences;
    private Context context;
    private String currentToken;
    private String tokenType;
    /**
     * Set only by clearToken; once true, getToken and refreshToken throw ApiException and
     * saveTokens stops writing to preferences.
     */
    private boolean dead;

    public static LoginTokenProvider getInstance(Context context) {
        if (singleton == null) {
            singleton = new LoginTokenProvider(context);
        }
        return singleton;
    }

    private LoginTokenProvider(Context context) {
        this.context = context;
        preferences = new MyPortalPreferences(context);
        currentToken = preferences.getTokenAccess();
        tokenType = preferences.getTokenType();
        dead = false;
    }

    @Override
    public void clearToken() {
        // Dropping the static reference makes the next getInstance build a fresh provider from
        // stored preferences, while code still holding this instance is cut off by the dead flag.
        singleton = null;
        dead = true;
    }

    @Override
    public String getToken(ApiConfig apiConfig, ApiParams apiParams, UserCatalog catalogConfig) throws ApiException {
        if (dead)
            throw new ApiException();
        return provideValidToken(apiConfig, apiParams, catalogConfig, false, null);
    }

    @Override
    public String getTokenType() {
        return tokenType;
    }

    @Override
    public String refreshToken(ApiConfig apiConfig, ApiParams apiParams, UserCatalog catalogConfig, String currentToken) throws ApiException {
        if (dead)
            throw new ApiException();
        return provideValidToken(apiConfig, apiParams, catalogConfig, true, currentToken);
    }

    @Override
    public boolean isTokenEmpty() {
        return TextUtils.isEmpty(currentToken);
    }

    /**
     * Throws ApiInvalidTokenException when the token is empty, cannot be parsed as a JWT or has no
     * exp claim; otherwise returns true once the current time is past exp.
     */
    @Override
    public synchronized boolean isTokenExpired() throws ApiInvalidTokenException {
        if(isTokenEmpty()) {
            throw new ApiInvalidTokenException("Token is empty", null);
        }

        JWT currentJwtToken;
        try {
            currentJwtToken = new JWT(currentToken);
        } catch (Exception e) {
            throw new ApiInvalidTokenException("Token is invalid", null);
        }

        Date expireTime = currentJwtToken.getExpiresAt();

        if (expireTime == null) {
            throw new ApiInvalidTokenException("exp claim is required to be able to know the expiration", null);
        } else {
            Date now = new Date();
            return now.after(expireTime);
        }
    }

    /**
     * Reloads empty values from preferences, then refreshes only when forced and the caller's
     * expired token still equals the current one. If two callers fail with token t1 and the first
     * refreshes it to t2, the second finds t2 differs from t1 and gets t2 without a second
     * refresh.
     */
    private synchronized String provideValidToken(ApiConfig apiConfig, ApiParams apiParams, UserCatalog catalogConfig, boolean forceRefresh, String expiredToken) throws ApiException {
        if (TextUtils.isEmpty(currentToken))
            currentToken = preferences.getTokenAccess();
        if (TextUtils.isEmpty(tokenType))
            tokenType = preferences.getTokenType();
        if (forceRefresh && !TextUtils.isEmpty(currentToken) && !TextUtils.isEmpty(expiredToken) && currentToken.equals(expiredToken))
            return requestValidToken(apiConfig, apiParams, catalogConfig);
        return currentToken;
    }

    /**
     * Sends the stored refresh token to the login API, and a null response throws ApiException.
     * The new values are read back from preferences rather than the response, so a dead provider,
     * which skips saving, returns the previously stored token.
     */
    private synchronized String requestValidToken(ApiConfig apiConfig, ApiParams apiParams, UserCatalog catalogConfig) throws ApiException {
        LoginApiManager loginApiManager = new LoginApiManager(apiConfig, apiParams, context, catalogConfig);
        LoginApiResponse loginApiResponse = loginApiManager.refreshToken(preferences.getTokenRefresh());
        if (loginApiResponse == null)
            throw new ApiException();
        saveTokens(loginApiResponse);
        currentToken = preferences.getTokenAccess();
        tokenType = preferences.getTokenType();
        return currentToken;
    }

    private void saveTokens(LoginApiResponse loginApiResponse) {
        if (loginApiResponse != null && !dead) {
            preferences.saveTokens(loginApiResponse.getAccessToken(), loginApiResponse.getRefreshToken(), loginApiResponse.getTokenType());
        }
    }
}
