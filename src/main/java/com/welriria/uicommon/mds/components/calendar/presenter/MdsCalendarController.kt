package com.welriria.uicommon.mds.components.calendar.presenter

import android.content.Context
import android.view.View
import androidx.annotation.StyleRes
import androidx.core.os.ConfigurationCompat
import com.welriria.uicommon.R
import com.welriria.uicommon.mds.components.calendar.model.CalendarColoring
import com.welriria.uicommon.mds.components.calendar.model.CalendarRange
import com.welriria.uicommon.mds.components.calendar.model.SingleDay
import com.welriria.uicommon.mds.components.calendar.model.SingleSelectionRange
import com.welriria.uicommon.mds.components.calendar.model.StartEndSelectionRange
import com.welriria.uicommon.mds.components.calendar.view.CalendarUpdateCallback
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

/**
 * Holds what the calendar shows (the months from startDate to endDate, the disabled days) and what
 * the user has selected. Setters do not redraw: call updateContent once they are all applied.
 */
class MdsCalendarController(context: Context, selectionType: SelectionType) {

    val locale: Locale = ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()

    private val rtl: Boolean = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /**
     * Style read with R.styleable.MDSCalendar_MonthView by every month view.
     */
    @StyleRes
    var calendarStyle: Int = R.style.AppTheme_Component_MDSCalendar_MonthView

    var calendarColoring: CalendarColoring? = null

    /**
     * Today; days before it cannot be selected.
     */
    val now: LocalDate
        get() = LocalDate.now()

    /**
     * First selectable day; the calendar starts with its month.
     */
    var startDate: LocalDate = now
        private set

    /**
     * Last selectable day; the calendar ends with its month.
     */
    var endDate: LocalDate = now.plusYears(1)
        private set

    var disabledDates: Set<LocalDate> = emptySet()
        private set

    var selectionType: SelectionType = selectionType
        private set

    var selectedRange: CalendarRange = emptyRange(selectionType)
        private set

    internal var calendarUpdateCallback: CalendarUpdateCallback? = null

    private var onRangeSelectedListener: ((CalendarRange) -> Unit)? = null

    fun setStartDate(startDate: LocalDate) {
        this.startDate = startDate
    }

    fun setEndDate(endDate: LocalDate) {
        this.endDate = endDate
    }

    fun setDisabledDates(disabledDates: Collection<LocalDate>) {
        this.disabledDates = disabledDates.toSet()
    }

    /**
     * A new selection type clears the selection.
     */
    fun setSelectionType(selectionType: SelectionType) {
        this.selectionType = selectionType
        selectedRange = emptyRange(selectionType)
    }

    /**
     * Called with the new selection each time a day is selected.
     */
    fun setOnRangeSelectedListener(listener: ((CalendarRange) -> Unit)?) {
        onRangeSelectedListener = listener
    }

    /**
     * Selects the day as the selection type says, and tells the listener. A day that cannot be
     * selected (before startDate or today, after endDate, or disabled) is ignored.
     */
    fun onDayOfMonthSelected(day: LocalDate) {
        if (!isSelectable(day)) return
        selectedRange = when (val type = selectionType) {
            SelectionType.Single -> SingleDay(day)
            SelectionType.RangeStartEndDates -> ((selectedRange as? StartEndSelectionRange) ?: StartEndSelectionRange()).select(day)
            is SelectionType.RangeFlexibleDate -> SingleSelectionRange(day, type.flexibility)
        }
        onRangeSelectedListener?.invoke(selectedRange)
    }

    fun isSelectable(day: LocalDate): Boolean =
        !day.isBefore(startDate) && !day.isAfter(endDate) && !day.isBefore(now) && !disabledDates.contains(day)

    /**
     * Redraws the calendar that uses this controller.
     */
    fun updateContent() {
        calendarUpdateCallback?.updateContent()
    }

    fun isRtl(): Boolean = rtl

    fun isToday(year: Int, month: Int, day: Int): Boolean = LocalDate.of(year, month, day) == now

    fun getLocalizedDate(date: LocalDate, pattern: String): String =
        DateTimeFormatter.ofPattern(pattern, locale).format(date)

    private fun emptyRange(selectionType: SelectionType): CalendarRange = when (selectionType) {
        SelectionType.Single -> SingleDay()
        SelectionType.RangeStartEndDates -> StartEndSelectionRange()
        is SelectionType.RangeFlexibleDate -> SingleSelectionRange(flexibility = selectionType.flexibility)
    }
}
