/*
 * Immutable two-tap selection: select returns the next state from the current one, and getDrawType
 * marks both ends SELECTED and the days between as RANGE.
 */
package com.welriria.uicommon.mds.components.calendar.model

import org.threeten.bp.LocalDate

/**
 * A start day and an end day chosen one after the other (SelectionType.RangeStartEndDates). The
 * end is null until the second day is chosen; start and end may be the same day.
 */
data class StartEndSelectionRange(
    override val start: LocalDate? = null,
    override val end: LocalDate? = null
) : CalendarRange() {

    /**
     * The selection after the given day is tapped: the first tap (or a tap after a complete range)
     * starts a new range, a tap before the start moves the start, any other tap sets the end.
     */
    fun select(day: LocalDate): StartEndSelectionRange = when {
        // Example: from empty, a tap on the 10th gives (10th, null), a tap on the 14th gives
        // (10th, 14th), and a tap on the 20th then starts over at (20th, null).
        start == null || end != null -> StartEndSelectionRange(day, null)
        // Example: with start on the 10th and no end, a tap on the 7th gives (7th, null); a tap on
        // the 10th itself falls through to a one-day range.
        day.isBefore(start) -> StartEndSelectionRange(day, null)
        else -> StartEndSelectionRange(start, day)
    }

    override fun getDrawType(day: LocalDate): DrawType = when {
        day == start || day == end -> DrawType.SELECTED
        contains(day) -> DrawType.RANGE
        else -> DrawType.NONE
    }

    override fun isRange(): Boolean = start != null && end != null

    /**
     * True only after the second tap fell on the start day.
     */
    override fun isOnTheSameDate(): Boolean = isRange() && start == end
}
