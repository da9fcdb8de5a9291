package com.welriria.whatsnew.whatsnew.domain

import android.content.Context
import com.welriria.core.appversion.AppVersion
import com.welriria.core.classes.SemVer
import com.welriria.core.classes.SemVerComparator
import com.welriria.core.extensions.isGreaterThan
import com.welriria.whatsnew.whatsnew.data.WhatsNewPreferences
import com.welriria.whatsnew.whatsnew.domain.entities.WhatsNewItem

class WhatsNewManager(
    val items: List<WhatsNewItem>,
    private val preferences: WhatsNewPreferences,
    private val appVersion: AppVersion
) {

    /**
     * Check if the app has been executed after an upgrade
     */
    fun appExecuted(context: Context): Boolean {
        val currentVersion = appVersion.getCurrent(context)
        val shownVersion = preferences.getVersionShown()
        // Versions are compared down to the minor part only.
        val semVerComparator = SemVerComparator(SemVer.Version.MINOR)

        return when {
            // With no items the screen is never due, whatever the versions.
            !hasItems() -> false
            // Nothing recorded yet, so the upgrade history decides.
            shownVersion == null -> appVersion.hasBeenUpgraded(context, semVerComparator)
            else -> currentVersion.isGreaterThan(shownVersion, semVerComparator)
        }
    }

    /**
     * Check if there is anything to show
     */
    fun hasItems(): Boolean = items.isNotEmpty()

    /**
     * Mark this version as shown to the user
     */
    fun whatsNewShown(context: Context) =
        preferences.setVersionShown(appVersion.getCurrent(context))

}
