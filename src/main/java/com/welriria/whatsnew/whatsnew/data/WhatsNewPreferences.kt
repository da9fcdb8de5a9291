/*
 * Persists the last app version for which What's New was shown, storing it as text in private
 * shared preferences and parsing it back into a SemVer on read.
 */
package com.welriria.whatsnew.whatsnew.data

import android.content.Context
import androidx.core.content.edit
import com.welriria.core.classes.SemVer
import com.welriria.core.classes.toSemVerOrNull

class WhatsNewPreferences(context: Context) {

    private val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Returns null when no version has been stored yet.
     */
    fun getVersionShown(): SemVer? =
        preferences.getString(PREF_VERSION_SHOWN, null)?.toSemVerOrNull()

    fun setVersionShown(semVer: SemVer) {
        // With commit = true the write happens synchronously instead of being applied in the
        // background.
        preferences.edit(commit = true) {
            putString(PREF_VERSION_SHOWN, semVer.toString())
        }
    }

    companion object {
        private const val PREFS_NAME = "whatsNewPrefs"
        private const val PREF_VERSION_SHOWN = "versionShown"
    }
}
