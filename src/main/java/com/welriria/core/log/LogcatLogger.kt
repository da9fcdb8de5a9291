/*
 * Writes every log call to Logcat at the matching android.util.Log level and ignores the
 * replicable flag.
 */
package com.welriria.core.log

import android.util.Log

class LogcatLogger : Logger {

    private fun toLogcatPriority(priority: Logger.Priority): Int {
        return when (priority) {
            Logger.Priority.DEBUG -> Log.DEBUG
            Logger.Priority.INFO -> Log.INFO
            Logger.Priority.WARN -> Log.WARN
            Logger.Priority.ERROR -> Log.ERROR
            Logger.Priority.VERBOSE -> Log.VERBOSE
            Logger.Priority.ASSERT -> Log.ASSERT
        }
    }

    override fun log(priority: Logger.Priority, tag: String, message: String, replicable: Boolean) {
        Log.println(toLogcatPriority(priority), tag, message)
    }

    override fun logException(priority: Logger.Priority, tag: String, throwable: Throwable, replicable: Boolean) {
        // The exception becomes its full stack-trace text and goes through log, so it uses the
        // same priority mapping.
        log(priority, tag, Log.getStackTraceString(throwable), replicable)
    }
}
