/*
 * Declares the stored access, refresh and type tokens, plus calls for reading logged-in state,
 * saving tokens and recording a logged-in user with email.
 */
package com.alsavex.myportal.modules.login.data

/**
 * Token and login-state storage.
 */
interface LoginPreferences {
    var tokenAccess: String
    var tokenRefresh: String
    var tokenType: String
    fun getIsUserLogged(): Boolean

    fun saveTokens(accessToken: String, refreshToken: String, tokenType: String)
    fun loginUser(email: String, accessToken: String, refreshToken: String, tokenType: String)
}
