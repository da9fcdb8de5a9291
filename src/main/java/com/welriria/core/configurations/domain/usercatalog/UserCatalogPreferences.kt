/*
 * Stores the selected publication code and the app version as strings in a private
 * shared-preferences file, and each getter returns null when its key is unset. Every write goes
 * through apply(), so the new value can be read at once while saving to disk happens in the
 * background.
 */
package com.welriria.core.configurations.domain.usercatalog

import android.content.Context

class UserCatalogPreferences(context: Context) {
    companion object {
        private const val PREFS_NAME = "userCatalogPreferences"
        private const val PREF_CURRENT_PUBLICATION_CODE = "currentPublicationCode"
        private const val PREF_CURRENT_APP_VERSION = "currentAppVersion"
    }

    private val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)


    fun getCurrentPublicationCode(): String? = preferences.getString(PREF_CURRENT_PUBLICATION_CODE, null)

    fun setCurrentPublicationCode(publicationCode: String) = with(preferences.edit()) {
        putString(PREF_CURRENT_PUBLICATION_CODE, publicationCode)
        apply()
    }

    fun resetCurrentPublicationCode() = with(preferences.edit()) {
        // Putting null removes the key, so getCurrentPublicationCode returns null afterwards.
        putString(PREF_CURRENT_PUBLICATION_CODE, null)
        apply()
    }

    fun getCurrentAppVersion(): String? = preferences.getString(PREF_CURRENT_APP_VERSION, null)

    fun setCurrentAppVersion(appVersion: String) = with(preferences.edit()) {
        putString(PREF_CURRENT_APP_VERSION, appVersion)
        apply()
    }
}
