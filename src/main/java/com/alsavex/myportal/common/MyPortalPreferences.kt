/*
 * Backs the login, user and newsletter preference interfaces with one private SharedPreferences
 * file. Each property reads or writes its key directly, with no caching. When a key is missing the
 * getters fall back to fixed values: -1 for the user id, empty strings for the email and tokens, 0
 * for the reminder count, true for the reminder toggle and false for the logged-in flag. Each
 * setter is a separate edit, so a group of writes such as loginUser is not stored as one atomic
 * change.
 */
package com.alsavex.myportal.common

import android.content.Context
import androidx.core.content.edit
import com.alsavex.myportal.modules.login.data.LoginPreferences
import com.alsavex.myportal.modules.newsletters.NewslettersPreferences
import com.alsavex.myportal.modules.users.data.UserPreferences

class MyPortalPreferences(context: Context) : LoginPreferences, UserPreferences,
    NewslettersPreferences {

    private val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Writes each default back one key at a time instead of clearing the file, so later reads
     * match a fresh install even though the keys still exist.
     */
    fun resetPreferences() {
        setIsUserLogged(false)
        userEmail = ""
        userId = -1
        tokenAccess = ""
        tokenRefresh = ""
        tokenType = ""
        isNewslettersSubscriptionReminderEnabled = true
        newslettersExecutionsCount = 0
    }

    /**
     * saveTokens already sets the logged-in flag to true, so setting it again here repeats that
     * write after the email is stored.
     */
    override fun loginUser(
        email: String,
        accessToken: String,
        refreshToken: String,
        tokenType: String
    ) {
        saveTokens(accessToken, refreshToken, tokenType)
        userEmail = email
        setIsUserLogged(true)
    }

    /**
     * Saving tokens on their own also marks the user as logged in, so storing a new token set
     * keeps that flag true.
     */
    override fun saveTokens(accessToken: String, refreshToken: String, tokenType: String) {
        tokenAccess = accessToken
        tokenRefresh = refreshToken
        this.tokenType = tokenType
        setIsUserLogged(true)
    }

    override var userId: Long
        get() = preferences.getLong(PREF_USER_ID, -1)
        set(value) {
            preferences.edit { putLong(PREF_USER_ID, value) }
        }

    override var userEmail: String
        get() = preferences.getString(PREF_USER_EMAIL, "") ?: ""
        set(value) {
            preferences.edit { putString(PREF_USER_EMAIL, value) }
        }

    /**
     * Private, so only loginUser, saveTokens and resetPreferences change the logged-in flag.
     */
    private fun setIsUserLogged(userLogged: Boolean) {
        preferences.edit { putBoolean(PREF_USER_LOGGED, userLogged) }
    }

    override fun getIsUserLogged(): Boolean {
        return preferences.getBoolean(PREF_USER_LOGGED, false)
    }

    override var tokenAccess: String
        get() = preferences.getString(PREF_TOKEN_ACCESS, "") ?: ""
        set(value) {
            preferences.edit { putString(PREF_TOKEN_ACCESS, value) }
        }

    override var tokenRefresh: String
        get() = preferences.getString(PREF_TOKEN_REFRESH, "") ?: ""
        set(value) {
            preferences.edit { putString(PREF_TOKEN_REFRESH, value) }
        }

    override var tokenType: String
        get() = preferences.getString(PREF_TOKEN_TYPE, "") ?: ""
        set(value) {
            preferences.edit { putString(PREF_TOKEN_TYPE, value) }
        }

    override var newslettersExecutionsCount: Int
        get() = preferences.getInt(PREF_NEWSLETTERS_REMINDER_EXECUTIONS_COUNT, 0)
        set(value) {
            preferences.edit { putInt(PREF_NEWSLETTERS_REMINDER_EXECUTIONS_COUNT, value) }
        }

    override var isNewslettersSubscriptionReminderEnabled: Boolean
        get() = preferences.getBoolean(PREF_NEWSLETTERS_REMINDER_ENABLED, true)
        set(value) {
            preferences.edit { putBoolean(PREF_NEWSLETTERS_REMINDER_ENABLED, value) }
        }

    companion object {
        private const val PREFS_NAME = "sunwebPrefs"
        private const val PREF_USER_ID = "userId"
        private const val PREF_USER_EMAIL = "userEmail"
        private const val PREF_USER_LOGGED = "userLogged"
        private const val PREF_TOKEN_ACCESS = "tokenAccess"
        private const val PREF_TOKEN_REFRESH = "tokenRefresh"
        private const val PREF_TOKEN_TYPE = "tokenType"
        private const val PREF_NEWSLETTERS_REMINDER_EXECUTIONS_COUNT = "newslettersReminderExecutionsCount"
        private const val PREF_NEWSLETTERS_REMINDER_ENABLED = "newslettersReminderEnabled"
    }

}
