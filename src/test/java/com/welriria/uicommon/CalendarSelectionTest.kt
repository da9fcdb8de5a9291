/*
 * Drives MdsCalendarController directly, without its views, by calling onDayOfMonthSelected. Each
 * test then checks the ranges the controller reported to its listener and the DrawType that the
 * selected range gives to single days. Every controller is bounded from today to six months ahead,
 * and its listener appends to this instance's selections list. The tests cover three cases: a
 * single day, a start-and-end range built over two clicks, and flexible ranges that grow around
 * the chosen day.
 */
package com.welriria.uicommon

import com.welriria.core.CoreTestApplication
import com.welriria.uicommon.mds.components.calendar.model.CalendarRange
import com.welriria.uicommon.mds.components.calendar.model.CalendarRange.DrawType
import com.welriria.uicommon.mds.components.calendar.model.SingleDay
import com.welriria.uicommon.mds.components.calendar.model.StartEndSelectionRange
import com.welriria.uicommon.mds.components.calendar.presenter.MdsCalendarController
import com.welriria.uicommon.mds.components.calendar.presenter.RangeFlexibility
import com.welriria.uicommon.mds.components.calendar.presenter.SelectionType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApplication::class)
class CalendarSelectionTest {

    /**
     * Read once per test instance, so every day(offset) and month bound in a test agrees on the
     * same "today".
     */
    private val today = LocalDate.now()
    /**
     * JUnit creates a new instance for each test method, so this list starts empty in every test.
     */
    private val selections = mutableListOf<CalendarRange>()

    /**
     * The bounds are set right after construction and before any selection, so a test only has to
     * pick days outside today..today+6 months to reach the out-of-window cases.
     */
    private fun controller(type: SelectionType) = MdsCalendarController(RuntimeEnvironment.getApplication(), type).apply {
        setStartDate(today)
        setEndDate(today.plusMonths(6))
        // Every reported range is appended in order, so the assertions check both which clicks
        // produced a report and in what order they came.
        setOnRangeSelectedListener { selections += it }
    }

    /**
     * Positive offsets are days after today and negative ones are days before it; for example,
     * day(-1) is yesterday.
     */
    private fun day(offset: Long) = today.plusDays(offset)

    @Test
    fun singleDayIgnoresDaysThatCannotBeChosen() {
        val calendar = controller(SelectionType.Single)
        calendar.setDisabledDates(listOf(day(3)))

        // Three rejected picks in turn: yesterday (before the start bound), day 3 (disabled) and
        // seven months ahead (after the end bound). Only day(4) is expected to produce a report.
        calendar.onDayOfMonthSelected(day(-1))
        calendar.onDayOfMonthSelected(day(3))
        calendar.onDayOfMonthSelected(today.plusMonths(7))
        calendar.onDayOfMonthSelected(day(4))

        assertEquals(listOf<CalendarRange>(SingleDay(day(4))), selections)
        // The single-day range marks only its own day: day 4 is SELECTED and the next day is NONE.
        assertEquals(DrawType.SELECTED, calendar.selectedRange.getDrawType(day(4)))
        assertEquals(DrawType.NONE, calendar.selectedRange.getDrawType(day(5)))
    }

    @Test
    fun startAndEndAreChosenOneAfterTheOther() {
        val calendar = controller(SelectionType.RangeStartEndDates)

        calendar.onDayOfMonthSelected(day(10))
        // With a start on day 10 already chosen, day 5 comes before it, so the expected report is
        // a fresh start at 5 and not a range from 5 to 10.
        calendar.onDayOfMonthSelected(day(5)) // before the start: a new start
        calendar.onDayOfMonthSelected(day(9))
        // Captured before the fourth click so that the DrawType checks below read the 5..9 range
        // and not the one the next click begins.
        val range = calendar.selectedRange
        calendar.onDayOfMonthSelected(day(20)) // after a whole range: a new one

        // Four clicks give four reports: start 10, start 5, range 5..9, start 20.
        assertEquals(
            listOf(StartEndSelectionRange(day(10)), StartEndSelectionRange(day(5)), StartEndSelectionRange(day(5), day(9)), StartEndSelectionRange(day(20))),
            selections
        )
        // Within 5..9, both ends (days 5 and 9) are SELECTED, the inner day 7 is RANGE, and day
        // 10, just past the end, is NONE.
        assertEquals(listOf(DrawType.SELECTED, DrawType.RANGE, DrawType.SELECTED, DrawType.NONE), listOf(5L, 7L, 9L, 10L).map { range.getDrawType(day(it)) })
    }

    @Test
    fun aFlexibleDateSpansItsDaysOrItsMonth() {
        // NumDays(3) around day 10 is expected to span three days on each side, from day 7 to day
        // 13.
        val calendar = controller(SelectionType.RangeFlexibleDate(RangeFlexibility.NumDays(3)))
        calendar.onDayOfMonthSelected(day(10))
        assertEquals(day(7) to day(13), calendar.selectedRange.start to calendar.selectedRange.end)
        assertEquals(DrawType.RANGE, calendar.selectedRange.getDrawType(day(8)))

        // The type changes on the same controller, so the next click is expected to follow the new
        // rule.
        calendar.setSelectionType(SelectionType.RangeFlexibleDate(RangeFlexibility.AllMonth))
        // Day 15 exists in every month, and next month lies within the six-month window.
        val inNextMonth = today.plusMonths(1).withDayOfMonth(15)
        calendar.onDayOfMonthSelected(inNextMonth)
        // The whole month is expected: from the 1st to lengthOfMonth(), so a 30-day month gives
        // the 1st through the 30th.
        assertEquals(inNextMonth.withDayOfMonth(1) to inNextMonth.withDayOfMonth(inNextMonth.lengthOfMonth()), calendar.selectedRange.start to calendar.selectedRange.end)
    }
}
