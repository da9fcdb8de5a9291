/*
 * Gson model of a token login reply, mapping the snake_case JSON keys onto access and refresh
 * tokens and the token type.
 */
package com.alsavex.myportal.modules.login.data.datasource.api.responses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoginApiResponse(
    @SerializedName("access_token")
    @Expose
    val accessToken: String,
    @SerializedName("expires_in")
    @Expose
    val expiresIn: Int?,
    @SerializedName("token_type")
    @Expose
    val tokenType: String,
    @SerializedName("refresh_token")
    @Expose
    val refreshToken: String
)
