/*
 * Decides on each app launch whether to show the newsletter subscription prompt. The launch count
 * and an on/off switch are kept in persisted preferences, and a per-publication configuration flag
 * must also be on. appExecuted is the entry point, and disableReminder turns off the stored switch
 * so later calls return false.
 */
package com.alsavex.myportal.modules.newsletters.domain

import android.content.Context
import com.alsavex.myportal.common.MyPortalPreferences
import com.alsavex.myportal.modules.newsletters.configurations.NewslettersConfigurations
import com.welriria.core.extensions.isInternetConnectionAvailable

class NewslettersSubscriptionReminder(context: Context) {

    private val preferences = MyPortalPreferences(context)
    private val configurations = NewslettersConfigurations(context)

    var executionsCount: Int
        get() {
            return preferences.newslettersExecutionsCount
        }
        set(value) {
            preferences.newslettersExecutionsCount = value
        }

    fun appExecuted(context: Context, publicationCode: String): Boolean {
        // The && chain short-circuits, so with no connection or the reminder off, addExecution
        // never runs and the stored count does not grow.
        return context.isInternetConnectionAvailable() && isReminderEnabled(publicationCode) && reminderRequired(addExecution())
    }

    fun disableReminder() {
        setReminderEnabled(false)
    }

    private fun reminderRequired(executions: Int): Boolean {
        // With counts 3, 11, 22 and 33 this returns true, while 4 through 10 return false.
        return executions == EXECUTIONS_UNTIL_FIRST_PROMPT || executions % EXECUTIONS_UNTIL_RETRY_PROMPT == 0
    }

    private fun addExecution(): Int {
        executionsCount++
        return executionsCount
    }

    private fun isReminderEnabled(publicationCode: String): Boolean {
        return preferences.isNewslettersSubscriptionReminderEnabled && configurations.getEnabled(publicationCode)
    }

    private fun setReminderEnabled(enabled: Boolean) {
        preferences.isNewslettersSubscriptionReminderEnabled = enabled
    }

    companion object {
        private const val EXECUTIONS_UNTIL_FIRST_PROMPT = 3
        private const val EXECUTIONS_UNTIL_RETRY_PROMPT = 11
    }
}
