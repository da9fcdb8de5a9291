/*
 * Tracks the app's version across launches, keeping the running version and the one before it in
 * AppVersionPreferences. Each public query first runs updateVersions, so the stored values are up
 * to date before they are read. getPrevious stays null until the version first changes, and that
 * null is what hasBeenInstalled reports.
 */
package com.welriria.core.appversion

import android.content.Context
import com.welriria.core.classes.SemVer
import com.welriria.core.classes.SemVerComparator
import com.welriria.core.classes.toSemVer
import com.welriria.core.extensions.isLessThan
import com.welriria.core.extensions.versionName

class AppVersion(private val preferences: AppVersionPreferences) {

    fun appExecuted(context: Context) {
        updateVersions(context)
    }

    fun getCurrent(context: Context): SemVer {
        updateVersions(context)

        return context.versionName().toSemVer()
    }

    fun getPrevious(context: Context): SemVer? {
        updateVersions(context)

        return preferences.getPreviousVersion()
    }

    fun hasBeenUpgraded(
        context: Context,
        comparator: Comparator<SemVer> = SemVerComparator(),
    ): Boolean {
        updateVersions(context)

        val previous = getPrevious(context) ?: return false

        // A downgrade leaves previous greater than current, so it gives false.
        return previous.isLessThan(getCurrent(context), comparator)
    }

    fun hasBeenInstalled(context: Context): Boolean {
        updateVersions(context)

        return getPrevious(context) == null
    }

    private fun updateVersions(context: Context) {
        val currentStringVersion = context.versionName()
        val currentSemVerVersion = currentStringVersion.toSemVer()
        val storedSemVerVersion = preferences.getCurrentVersion()

            // The first run only stores the current version. A later change, e.g. 1.2.0 stored and
            // 1.3.0 running, saves 1.3.0 as current and 1.2.0 as previous.
            if (storedSemVerVersion == null) {
                preferences.setCurrentVersion(currentSemVerVersion)
            }
            else if(storedSemVerVersion != currentSemVerVersion){
                preferences.setCurrentVersion(currentSemVerVersion)
                preferences.setPreviousVersion(storedSemVerVersion)
            }
        }
}
