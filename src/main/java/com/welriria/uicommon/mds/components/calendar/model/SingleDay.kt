/*
 * Start and end both return the chosen day, so contains is true only for that day; getDrawType
 * marks it SELECTED and never returns RANGE.
 */
package com.welriria.uicommon.mds.components.calendar.model

import org.threeten.bp.LocalDate

/**
 * Selection of exactly one day (SelectionType.Single); null while no day is chosen.
 */
data class SingleDay(val selectedDay: LocalDate? = null) : CalendarRange() {

    override val start: LocalDate?
        get() = selectedDay

    override val end: LocalDate?
        get() = selectedDay

    override fun getDrawType(day: LocalDate): DrawType =
        if (day == selectedDay) DrawType.SELECTED else DrawType.NONE
}
