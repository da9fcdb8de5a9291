/*
 * Base of the selection types: each subclass derives start and end from its own fields, the shared
 * contains uses them to test days, and getDrawType implementations combine it with their own
 * SELECTED check.
 */
package com.welriria.uicommon.mds.components.calendar.model

import org.threeten.bp.LocalDate

/**
 * What the user has selected in the calendar. Each selection is a new immutable value, so a
 * listener can keep the one it receives.
 */
sealed class CalendarRange {

    /**
     * First day of the selection, or null while nothing is selected.
     */
    abstract val start: LocalDate?

    /**
     * Last day of the selection (inclusive), or null while the selection has no end yet.
     */
    abstract val end: LocalDate?

    /**
     * How the given day is drawn: as a selected day, as a day inside the range, or not at all.
     */
    abstract fun getDrawType(day: LocalDate): DrawType

    /**
     * True when the selection covers a span between a start and an end day.
     */
    open fun isRange(): Boolean = false

    /**
     * True when a start/end range starts and ends on the same day.
     */
    open fun isOnTheSameDate(): Boolean = false

    /**
     * True when the day lies between start and end, both inclusive.
     */
    fun contains(day: LocalDate): Boolean {
        // A missing start or end means no span, so every day counts as outside.
        val start = start ?: return false
        val end = end ?: return false
        // Example: with start on the 3rd and end on the 5th of a month, the 3rd, 4th and 5th are
        // inside, and the 2nd and 6th are not.
        return !day.isBefore(start) && !day.isAfter(end)
    }

    enum class DrawType {
        NONE,
        SELECTED,
        RANGE
    }
}
