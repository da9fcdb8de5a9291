/*
 * Persists the current and previous app versions as strings in a private SharedPreferences file.
 * SemVer values are written with toString and parsed back on read.
 */
package com.welriria.core.appversion

import android.content.Context
import android.content.SharedPreferences
import com.welriria.core.classes.SemVer
import com.welriria.core.classes.toSemVerOrNull

class AppVersionPreferences(context: Context) {
    private val preferences: SharedPreferences

    fun getCurrentVersion(): SemVer? {
        val stringVer = preferences.getString(PREF_CURRENT_VERSION, null)
        // A missing key or a string that does not parse gives null.
        return stringVer?.toSemVerOrNull()
    }

    fun setCurrentVersion(value: SemVer) {
        preferences.edit().run {
            putString(PREF_CURRENT_VERSION, value.toString())
            // commit writes synchronously, so the value is stored before the next read from
            // AppVersion.
            commit()
        }
    }


    fun getPreviousVersion(): SemVer? {
        val stringVer = preferences.getString(PREF_PREVIOUS_VERSION, null)
        return stringVer?.toSemVerOrNull()
    }

    fun setPreviousVersion(value: SemVer) {
        preferences.edit().run {
            putString(PREF_PREVIOUS_VERSION, value.toString())
            commit()
        }
    }


    companion object {
        private const val PREFS_NAME = "appVersionPrefs"
        private const val PREF_CURRENT_VERSION = "currentVersion"
        private const val PREF_PREVIOUS_VERSION = "previousVersion"
    }

    init {
        // The property is assigned here because it is declared without an initializer.
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }
}
