/*
 * Contract for a log sink: plain messages and throwables, each sent with a priority, a tag and a
 * replicable flag.
 */
package com.welriria.core.log

interface Logger {

    fun log(priority: Priority, tag: String, message: String, replicable: Boolean)
    fun logException(priority: Priority, tag: String, throwable: Throwable, replicable: Boolean)

    enum class Priority {
        VERBOSE,
        DEBUG,
        INFO,
        WARN,
        ERROR,
        ASSERT
    }
}
