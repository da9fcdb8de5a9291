/*
 * Derives start and end from selectedDay and the flexibility on every access; with no selected day
 * both are null and no day is drawn.
 */
package com.welriria.uicommon.mds.components.calendar.model

import com.welriria.uicommon.mds.components.calendar.presenter.RangeFlexibility
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters

/**
 * One chosen day plus the days its flexibility allows around it
 * (SelectionType.RangeFlexibleDate): NumDays(n) spans n days before to n days after the selected
 * day, AllMonth spans the whole month of the selected day.
 */
data class SingleSelectionRange(
    val selectedDay: LocalDate? = null,
    val flexibility: RangeFlexibility
) : CalendarRange() {

    override val start: LocalDate?
        get() = selectedDay?.let {
            // Example: NumDays(2) with the 10th selected gives start on the 8th and end on the
            // 12th, crossing month boundaries as LocalDate arithmetic does.
            when (flexibility) {
                // Example: any selected day in a 30-day month gives the 1st to the 30th.
                RangeFlexibility.AllMonth -> it.with(TemporalAdjusters.firstDayOfMonth())
                is RangeFlexibility.NumDays -> it.minusDays(flexibility.numDays)
            }
        }

    override val end: LocalDate?
        get() = selectedDay?.let {
            when (flexibility) {
                RangeFlexibility.AllMonth -> it.with(TemporalAdjusters.lastDayOfMonth())
                is RangeFlexibility.NumDays -> it.plusDays(flexibility.numDays)
            }
        }

    override fun getDrawType(day: LocalDate): DrawType = when {
        // Checked first, so the selected day is drawn SELECTED even though contains is also true
        // for it.
        day == selectedDay -> DrawType.SELECTED
        contains(day) -> DrawType.RANGE
        else -> DrawType.NONE
    }

    /**
     * NumDays(0) makes start equal end, so it does not count as a range.
     */
    override fun isRange(): Boolean = selectedDay != null && start != end
}
