/*
 * Supplies a list with one MonthView for each calendar month from the controller's start month to
 * its end month, and turns day taps into a selection. getView reuses or creates a MonthView,
 * converts the list position into a year and month, and passes on the selected day only when it
 * falls in that month. A tap goes from MonthView through onDayClick to onDayTapped. That method
 * tells the controller first, then stores the day and calls notifyDataSetChanged so the visible
 * months are bound and drawn again.
 */
package com.welriria.uicommon.mds.components.calendar.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import com.welriria.uicommon.mds.components.calendar.model.CalendarDrawingParams
import com.welriria.uicommon.mds.components.calendar.view.MonthView
import org.threeten.bp.LocalDate

internal class MonthAdapter constructor(
    private val context: Context,
    private val controller: MdsCalendarController,
) : BaseAdapter(), MonthView.OnDayClickListener {

    private var selectedDay: LocalDate? = null

    private fun setSelectedDay(selectedDay: LocalDate) {
        this.selectedDay = selectedDay
        notifyDataSetChanged()
    }

    override fun onDayClick(simpleDayPickerView: MonthView, day: LocalDate) {
        onDayTapped(day)
    }

    /**
     * Counts both end months. For a start in March 2023 and an end in February 2024: (2024 - 2023)
     * * 12 + 2 - 3 + 1 = 12 months.
     */
    override fun getCount(): Int = (controller.endDate.year - controller.startDate.year) * MONTHS_IN_YEAR +
                controller.endDate.month.value - controller.startDate.month.value + 1

    /**
     * Each month is computed from its position in getView, so there is no item object to return.
     */
    override fun getItem(position: Int): Nothing? = null

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Ids equal positions, so an id stays tied to the same month only while the controller's start
     * date is unchanged.
     */
    override fun hasStableIds(): Boolean = true

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val v: MonthView
        if (convertView != null) {
            // The cast assumes that the list recycles only views that this adapter created.
            v = convertView as MonthView
        } else {
            v = createMonthView(context)
            // Each month view fills its list cell
            v.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT)
            v.isClickable = true
            v.onDayClickListener = this@MonthAdapter
        }
        // Example: with a November start (11), position 3 gives (3 + 10) % 12 + 1 = 2, which is
        // February, and the year is 13 / 12 + startYear = startYear + 1.
        val month = (position + controller.startDate.month.value - 1) % MONTHS_IN_YEAR + 1
        val year = ((position + controller.startDate.month.value - 1) / MONTHS_IN_YEAR) + controller.startDate.year
        // A local copy lets the nullable property be smart-cast.
        val selectedDay = selectedDay
        val selectedDayInMonth = if (selectedDay != null && isSelectedDayInMonth(selectedDay, year, month)) {
                selectedDay.dayOfMonth
            } else null
        // reuse resets the row count first, setMonthParams then computes the real count, and
        // invalidate redraws with the new month.
        v.reuse()
        v.setMonthParams(CalendarDrawingParams(year, month, selectedDayInMonth, controller.calendarColoring))
        v.invalidate()
        return v
    }

    /**
     * The controller must be assigned before measuring or binding, because its setter builds the
     * style params that the view's paints and onMeasure read.
     */
    private fun createMonthView(context: Context) = MonthView(context).apply { this.controller = this@MonthAdapter.controller }

    private fun isSelectedDayInMonth(calendarDay: LocalDate, year: Int, month: Int): Boolean =
        calendarDay.year == year && calendarDay.month.value == month


    private fun onDayTapped(day: LocalDate) {
        controller.onDayOfMonthSelected(day)
        setSelectedDay(day)
    }


    companion object {
        const val MONTHS_IN_YEAR = 12
    }
}
