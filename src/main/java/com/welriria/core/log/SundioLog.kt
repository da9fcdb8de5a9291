/*
 * Sends each logging call to every sink set by init, in list order, so one call can reach Logcat
 * and Crashlytics together. Each one-letter method picks a Priority and has a message overload and
 * a throwable overload. replicable defaults to true and is passed through unchanged, for each sink
 * to act on. Until init is called the list is empty and calls do nothing.
 */
package com.welriria.core.log

object SundioLog {

    private var loggers: List<Logger> = emptyList()

    /**
     * Replaces any earlier list instead of adding to it, and keeps the list reference as given.
     */
    fun init(loggers: List<Logger>) {
        this.loggers = loggers
    }

    @JvmOverloads
    fun v(tag: String, msg: String, replicable: Boolean = true) {
        log(Logger.Priority.VERBOSE, tag, msg, replicable)
    }

    @JvmOverloads
    fun v(tag: String, tr: Throwable, replicable: Boolean = true) {
        logException(Logger.Priority.VERBOSE, tag, tr, replicable)
    }

    @JvmOverloads
    fun d(tag: String, msg: String, replicable: Boolean = true) {
        log(Logger.Priority.DEBUG, tag, msg, replicable)
    }

    @JvmOverloads
    fun d(tag: String, tr: Throwable, replicable: Boolean = true) {
        logException(Logger.Priority.DEBUG, tag, tr, replicable)
    }

    @JvmOverloads
    fun i(tag: String, msg: String, replicable: Boolean = true) {
        log(Logger.Priority.INFO, tag, msg, replicable)
    }

    @JvmOverloads
    fun i(tag: String, tr: Throwable, replicable: Boolean = true) {
        logException(Logger.Priority.INFO, tag, tr, replicable)
    }

    @JvmOverloads
    fun w(tag: String, msg: String, replicable: Boolean = true) {
        log(Logger.Priority.WARN, tag, msg, replicable)
    }

    @JvmOverloads
    fun w(tag: String, tr: Throwable, replicable: Boolean = true) {
        logException(Logger.Priority.WARN, tag, tr, replicable)
    }

    @JvmOverloads
    fun e(tag: String, msg: String, replicable: Boolean = true) {
        log(Logger.Priority.ERROR, tag, msg, replicable)
    }

    @JvmOverloads
    fun e(tag: String, tr: Throwable, replicable: Boolean = true) {
        logException(Logger.Priority.ERROR, tag, tr, replicable)
    }

    /**
     * wtf logs at ASSERT, the highest priority.
     */
    @JvmOverloads
    fun wtf(tag: String, msg: String, replicable: Boolean = true) {
        log(Logger.Priority.ASSERT, tag, msg, replicable)
    }

    @JvmOverloads
    fun wtf(tag: String, tr: Throwable, replicable: Boolean = true) {
        logException(Logger.Priority.ASSERT, tag, tr, replicable)
    }

    private fun log(priority: Logger.Priority, tag: String, msg: String, replicable: Boolean) {
        // If a sink throws, forEach stops and the remaining sinks do not receive this call.
        loggers.forEach { it.log(priority, tag, msg, replicable) }
    }

    private fun logException(priority: Logger.Priority, tag: String, tr: Throwable, replicable: Boolean) {
        loggers.forEach { it.logException(priority, tag, tr, replicable) }
    }
}
