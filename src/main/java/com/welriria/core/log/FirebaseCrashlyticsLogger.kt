/*
 * Forwards log lines and exceptions to Crashlytics only when the caller marks them replicable, and
 * drops other calls. A message is written as a one-letter priority, a slash, the tag, a colon and
 * the message: WARN with tag "Net" and message "timeout" becomes "W/Net: timeout". Exceptions are
 * recorded without their priority or tag.
 */
package com.welriria.core.log

import com.google.firebase.crashlytics.FirebaseCrashlytics

class FirebaseCrashlyticsLogger : Logger {

    private fun toCrashlyticsLogPriority(priority: Logger.Priority): String {
        return when (priority) {
            Logger.Priority.DEBUG -> "D"
            Logger.Priority.INFO -> "I"
            Logger.Priority.WARN -> "W"
            Logger.Priority.ERROR -> "E"
            Logger.Priority.VERBOSE -> "V"
            Logger.Priority.ASSERT -> "A"
        }
    }

    override fun log(priority: Logger.Priority, tag: String, message: String, replicable: Boolean) {
        if (replicable) {
            FirebaseCrashlytics.getInstance().log("${toCrashlyticsLogPriority(priority)}/$tag: $message")
        }
    }

    override fun logException(priority: Logger.Priority, tag: String, throwable: Throwable, replicable: Boolean) {
        if (replicable) {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }
    }
}
