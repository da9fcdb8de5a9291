package com.alsavex.elizawashere

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** About, feedback and the rate reminder. */
class AboutTest : ElizaAppTest() {

    @Test
    fun aboutShowsTheVersionAndTheLicences() {
        start()
        val about = play("click:quickSearchFragmentToolbar", "click:About")
        assertEquals("AboutFragment", fragmentsOf(about))
        assertTrue(about, about.contains("\"Eliza was here Version: V.1.0.0\" #aboutVersionText"))
        val licences = play("click:Licenses")
        assertEquals("AboutLicensesFragment", fragmentsOf(licences))
        assertTrue(licences, licences.contains("\"Kotlin\"") && licences.contains("\"Retrofit\""))
    }

    @Test
    fun feedbackOnTheAppOrTheHolidayMailsItsAddress() {
        start()
        val choice = play("click:quickSearchFragmentToolbar", "click:Feedback")
        assertTrue(choice, choice.contains("Dialog:\n  \"Send feedback\""))
        val app = play("click:The app")
        assertTrue(app, app.contains("! Leaves the app: android.intent.action.SENDTO mailto: ") && app.contains("EMAIL=app@travelsite-nl.example\n"))
        val holiday = play("click:quickSearchFragmentToolbar", "click:Feedback", "click:My holiday")
        assertTrue(holiday, holiday.contains("EMAIL=holidays@travelsite-nl.example\n"))
    }

    @Test
    fun theRateReminderAsksFromTheFifthStartThreeDaysAfterTheFirstAndRateNowOpensTheStore() {
        val day = 24 * 3600_000L
        remember(launches = 4, firstLaunch = System.currentTimeMillis() - 2 * day)
        assertFalse(start().contains("Dialog:")) // the fifth start, two days after the first
        remember(launches = 3, firstLaunch = System.currentTimeMillis() - 4 * day)
        assertFalse(restart().contains("Dialog:")) // four days on, the fourth start

        val asked = restart()
        assertTrue(asked, asked.contains("Dialog:"))
        val rated = play("click:button1")
        assertTrue(rated, rated.contains("! Leaves the app: android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.alsavex.elizawashere"))
        assertFalse(restart().contains("Dialog:")) // never again
    }

    /** The reminder's memory of the app's starts. */
    private fun remember(launches: Int, firstLaunch: Long) {
        RuntimeEnvironment.getApplication().getSharedPreferences("rateReminderPrefs", Context.MODE_PRIVATE).edit()
            .putInt("launchCount", launches).putLong("firstLaunchTime", firstLaunch).commit()
    }

    private fun restart(): String {
        device.leaveApp()
        return start()
    }
}
