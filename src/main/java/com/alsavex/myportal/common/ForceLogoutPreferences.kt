/*
 * Stores one boolean flag in its own private SharedPreferences file; reading it returns false
 * until setIsScopesUpdated has stored a value.
 */
package com.alsavex.myportal.common

import android.content.Context
import androidx.core.content.edit

class ForceLogoutPreferences(private val context: Context) {
    private val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun setIsScopesUpdated(scopesUpdated: Boolean) {
        // The androidx edit helper applies the change asynchronously by default.
        preferences.edit { putBoolean(PREF_SCOPES_UPDATED, scopesUpdated) }
    }

    fun getIsScopesUpdated(): Boolean {
        return preferences.getBoolean(PREF_SCOPES_UPDATED, false)
    }

    companion object {
        private const val PREFS_NAME = "forceLogoutPrefs"
        private const val PREF_SCOPES_UPDATED = "scopesUpdatedV8"
    }
}
