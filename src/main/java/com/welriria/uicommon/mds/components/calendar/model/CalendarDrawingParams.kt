package com.welriria.uicommon.mds.components.calendar.model

/**
 * What one MonthView draws: its year and month (1..12), the selected day of that month if any,
 * and the colored days.
 */
data class CalendarDrawingParams(
    val year: Int,
    val month: Int,
    val selectedDay: Int?,
    val calendarColoring: CalendarColoring?
)
