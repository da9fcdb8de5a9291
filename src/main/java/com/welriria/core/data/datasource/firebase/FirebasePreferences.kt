/*
 * Stores the Remote Config invalidation flag in a private SharedPreferences file so it survives
 * process restarts.
 */
package com.welriria.core.data.datasource.firebase

import android.content.Context

class FirebasePreferences(private val context: Context) {

    var isRemoteConfigCacheInvalidated: Boolean
        get() {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // Reads true until a value has been written, so a fresh install starts with an
            // invalidated cache.
            return prefs.getBoolean(PREF_REMOTE_CONFIG_CACHE_INVALIDATED, true)
        }
        set(scopesUpdated) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            prefs.edit().putBoolean(PREF_REMOTE_CONFIG_CACHE_INVALIDATED, scopesUpdated).apply()
        }

    companion object {
        private const val PREFS_NAME = "firebasePrefs"
        private const val PREF_REMOTE_CONFIG_CACHE_INVALIDATED = "remoteConfigCacheInvalidated"
    }
}
