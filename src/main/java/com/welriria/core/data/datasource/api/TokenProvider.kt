package com.welriria.core.data.datasource.api

import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.datasource.api.exception.ApiInvalidTokenException

/**
 * Provides, refreshes and clears the API access token
 */

interface TokenProvider {

    /**
     * Get the current access token
     * It could be a fresh token (valid)
     * However, always check for expiration time
     * @return the currently stored ( but valid ) token
     */
    @Throws(ApiException::class)
    fun getToken(apiConfig: ApiConfig,  apiParams: ApiParams, userCatalog: UserCatalog): String

    /**
     * Get a new token from the server, set the expiration time locally and return the new token
     * @return the new token
     */
    @Throws(ApiException::class)
    fun refreshToken(apiConfig: ApiConfig, apiParams: ApiParams, userCatalog: UserCatalog, oldTokenValue: String?): String

    /**
     * Clear the current access token
     */
    fun clearToken()

    /**
     * This is separate from isTokenExpired, so callers can tell a missing token apart from a stale
     * one.
     */
    val isTokenEmpty: Boolean

    /**
     * This getter may throw ApiInvalidTokenException when no usable token is held, instead of
     * returning true.
     */
    @get:Throws(ApiInvalidTokenException::class)
    val isTokenExpired: Boolean

    /**
     * Get the current token type
     * @return the token type
     */
    fun getTokenType(): String

}
