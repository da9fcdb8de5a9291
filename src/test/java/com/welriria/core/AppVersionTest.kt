/*
 * Exercises semantic-version parsing and comparison, and AppVersion's install and upgrade checks.
 * Installed versions are faked by editing the versionName that Robolectric's package info reports.
 * The test relies on AppVersion remembering, through AppVersionPreferences, the version seen by
 * the previous check, so each check compares the current name with that stored one.
 */
package com.welriria.core

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.welriria.core.appversion.AppVersion
import com.welriria.core.appversion.AppVersionPreferences
import com.welriria.core.classes.SemVer
import com.welriria.core.classes.SemVerComparator
import com.welriria.core.classes.toSemVer
import com.welriria.core.classes.toSemVerOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppVersionTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun install(versionName: String) {
        // Changes the versionName the package manager reports for this app, as an update would.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = versionName
    }

    @Test
    fun parsesVersionsAndComparesThemUpToTheChosenPart() {
        // Missing parts default to 0 and a suffix after the patch is dropped, so "2" gives 2.0.0
        // and "1.4.3-beta" gives 1.4.3.
        assertEquals(SemVer(2, 0, 0), "2".toSemVer())
        assertEquals(SemVer(1, 4, 3), "1.4.3-beta".toSemVer())
        assertNull("one.two".toSemVerOrNull())

        val patch = SemVerComparator()
        // Parts compare as numbers, not text: a patch of 10 beats 9, and a higher major wins
        // whatever the minor.
        assertTrue(patch.compare("1.2.10".toSemVer(), "1.2.9".toSemVer()) > 0)
        assertTrue(patch.compare("1.10.0".toSemVer(), "2.0.0".toSemVer()) < 0)
        // A null version sorts before any parsed one.
        assertTrue(patch.compare(null, "0.0.1".toSemVer()) < 0)
        // The chosen part limits the comparison: at MINOR, 1.2.3 equals 1.2.9, and at MAJOR, 3.1.0
        // equals 3.9.9.
        assertEquals(0, SemVerComparator(SemVer.Version.MINOR).compare("1.2.3".toSemVer(), "1.2.9".toSemVer()))
        assertEquals(0, SemVerComparator(SemVer.Version.MAJOR).compare("3.1.0".toSemVer(), "3.9.9".toSemVer()))
    }

    @Test
    fun tellsAFirstInstallFromAnUpgrade() {
        val appVersion = AppVersion(AppVersionPreferences(context))
        install("1.2.0")
        // The first check finds no stored version, so it counts as a first install and not as an
        // upgrade.
        assertTrue(appVersion.hasBeenInstalled(context))
        assertFalse(appVersion.hasBeenUpgraded(context))

        install("1.3.1")
        assertFalse(appVersion.hasBeenInstalled(context))
        assertTrue(appVersion.hasBeenUpgraded(context))
        // getPrevious returns the version the 1.2.0 checks left stored, and getCurrent returns the
        // installed one.
        assertEquals(SemVer(1, 2, 0), appVersion.getPrevious(context))
        assertEquals(SemVer(1, 3, 1), appVersion.getCurrent(context))
        // only the minor part counts here, and the patch alone changed
        install("1.3.2")
        assertFalse(appVersion.hasBeenUpgraded(context, SemVerComparator(SemVer.Version.MINOR)))
    }
}
