/*
 * Keeps one flag beside the value, guarded by the instance lock.
 */
package com.welriria.core.presentation

/**
 * Wraps a value kept in a state that must be acted on only once (an error to show, a result to
 * report): the first consume returns it, every later one returns null.
 */
class Event<out T>(private val content: T) {

    private var consumed = false

    /**
     * Synchronized so that two threads consuming together get the content only once; a null
     * content looks the same as an already consumed event.
     */
    @Synchronized
    fun consume(): T? {
        if (consumed) {
            return null
        }
        consumed = true
        return content
    }
}
