/*
 * State lives in a private SharedPreferences file: a launch counter, the time of the first counted
 * start and a stop flag. appExecuted increments the counter, records the first-start time when
 * none is stored and shows the dialog once both thresholds hold; the buttons then set the stop
 * flag or reset counter and start time. Every write uses commit, which writes synchronously.
 */
package com.welriria.uicommon.internal

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.welriria.core.utils.IntentUtils
import com.welriria.uicommon.R
import java.util.concurrent.TimeUnit

/**
 * Asks the user to rate the app in the Play Store once the app has been started at least
 * LAUNCHES_UNTIL_PROMPT times and DAYS_UNTIL_PROMPT days have passed since the first counted start.
 * "Rate now" and "No, thanks" stop the reminder for good; "Later" (or dismissing the dialog) starts
 * the count again. The activity must use an AppCompat theme.
 */
class RateReminder(private val activity: Activity) {

    private val preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Call once per app start; shows the dialog when the start makes both thresholds reached.
     */
    fun appExecuted() {
        // Once the stop flag is set, nothing is counted or written any more.
        if (preferences.getBoolean(PREF_DONT_SHOW_AGAIN, false)) return

        val now = System.currentTimeMillis()
        val launchCount = preferences.getInt(PREF_LAUNCH_COUNT, 0) + 1
        // A stored 0 means no start has been counted, so the current time becomes the first-launch
        // time; the first start ever stores count 1 and now.
        val firstLaunchTime = preferences.getLong(PREF_FIRST_LAUNCH_TIME, 0L).takeIf { it > 0L } ?: now
        preferences.edit()
            .putInt(PREF_LAUNCH_COUNT, launchCount)
            .putLong(PREF_FIRST_LAUNCH_TIME, firstLaunchTime)
            .commit()

        // Example: a fifth start two days after the first has count 5 but only 2 of 3 days, so no
        // dialog; the count keeps rising and a start a day later shows it.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT &&
            now - firstLaunchTime >= TimeUnit.DAYS.toMillis(DAYS_UNTIL_PROMPT)
        ) {
            showRateDialog()
        }
    }

    private fun showRateDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.rate_reminder_title)
            .setMessage(R.string.rate_reminder_message)
            .setPositiveButton(R.string.rate_reminder_rate_now) { _, _ ->
                stopReminding()
                IntentUtils.openGooglePlayApp(activity)
            }
            .setNeutralButton(R.string.rate_reminder_later) { _, _ -> restartCount() }
            .setNegativeButton(R.string.rate_reminder_no_thanks) { _, _ -> stopReminding() }
            .setOnCancelListener { restartCount() }
            .show()
    }

    private fun stopReminding() {
        preferences.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).commit()
    }

    private fun restartCount() {
        // Stores the current time rather than 0, so the three days count from this answer and five
        // new starts are needed.
        preferences.edit()
            .putInt(PREF_LAUNCH_COUNT, 0)
            .putLong(PREF_FIRST_LAUNCH_TIME, System.currentTimeMillis())
            .commit()
    }

    companion object {
        const val LAUNCHES_UNTIL_PROMPT = 5
        const val DAYS_UNTIL_PROMPT = 3L

        private const val PREFS_NAME = "rateReminderPrefs"
        private const val PREF_LAUNCH_COUNT = "launchCount"
        private const val PREF_FIRST_LAUNCH_TIME = "firstLaunchTime"
        private const val PREF_DONT_SHOW_AGAIN = "dontShowAgain"
    }
}
