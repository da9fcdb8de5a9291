/*
 * Extension helpers that compare, shift and convert java.util.Date values. Each call builds a
 * fresh Calendar in the default time zone, so results depend on the device's current zone.
 * Comparisons read calendar fields from both dates. Arithmetic uses Calendar.add, so an overflow
 * in one field carries into the larger fields. The subtract helpers negate the amount and call the
 * matching add helper. daysBetween relies on DateUtils.removeDateOffsets, and toLocalDate turns
 * Calendar's zero-based month into LocalDate's one-based month.
 */
package com.welriria.core.extensions

import com.welriria.core.utils.DateUtils
import java.util.Calendar
import java.util.Date
import org.threeten.bp.LocalDate

/**
 * Matches on year plus day of year, so the same date in different years never counts as the same
 * day.
 */
fun Date.isSameDay(date: Date): Boolean {
    val calendar1 = Calendar.getInstance()
    val calendar2 = Calendar.getInstance()

    calendar1.time = this
    calendar2.time = date

    return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
            calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
}

fun Date.isSameYear(date: Date): Boolean {
    val calendar1 = Calendar.getInstance()
    val calendar2 = Calendar.getInstance()

    calendar1.time = this
    calendar2.time = date

    return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
}

/**
 * Calendar.MONTH is zero-based on both sides, so comparing the raw values needs no shift.
 */
fun Date.isSameMonthAndYear(date: Date): Boolean {
    val calendar1 = Calendar.getInstance()
    val calendar2 = Calendar.getInstance()

    calendar1.time = this
    calendar2.time = date

    return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
            calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
}

/**
 * Moves this date forward one day and compares it with today, so Dec 31 rolls over to Jan 1 of the
 * next year and still matches.
 */
fun Date.isYesterday(today: Date): Boolean {
    val calendar1 = Calendar.getInstance().also { it.timeInMillis = this.time }
    val calendar2 = Calendar.getInstance().also { it.timeInMillis = today.time }

    calendar1.add(Calendar.DAY_OF_MONTH, 1)

    return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
            calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
}

/**
 * The result is date minus this, so it is negative when date is earlier. Dividing by 86,400,000 ms
 * truncates toward zero, so a gap of 1.9 days gives 1.
 */
fun Date.daysBetween(date: Date): Int {
    val diff = DateUtils.removeDateOffsets(date).time - DateUtils.removeDateOffsets(this).time

    return (diff / (24 * 60 * 60 * 1000.0)).toInt()
}

fun Date.addYears(numberOfYears: Int): Date {
    val c = Calendar.getInstance()
    c.time = this
    c.add(Calendar.YEAR, numberOfYears)
    return c.time
}

fun Date.addMonths(numberOfMonths: Int): Date {
    val c = Calendar.getInstance()
    c.time = this
    // Calendar.add keeps the day within the target month, so Jan 31 plus one month gives the last
    // day of February.
    c.add(Calendar.MONTH, numberOfMonths)
    return c.time
}

fun Date.addDays(numberOfDays: Int): Date {
    val c = Calendar.getInstance()
    c.time = this
    c.add(Calendar.DAY_OF_MONTH, numberOfDays)
    return c.time
}

fun Date.addHours(numberOfHours: Int): Date {
    val c = Calendar.getInstance()
    c.time = this
    c.add(Calendar.HOUR, numberOfHours)
    return c.time
}

fun Date.addMinutes(numberOfMinutes: Int): Date {
    val c = Calendar.getInstance()
    c.time = this
    c.add(Calendar.MINUTE, numberOfMinutes)
    return c.time
}

fun Date.subtractYears(numberOfYears: Int): Date {
    return addYears(-numberOfYears)
}

fun Date.subtractMonths(numberOfMonths: Int): Date {
    return addMonths(-numberOfMonths)
}

fun Date.subtractDays(numberOfDays: Int): Date {
    return addDays(-numberOfDays)
}

fun Date.subtractHours(numberOfHours: Int): Date {
    return addHours(-numberOfHours)
}

fun Date.subtractMinutes(numberOfMinutes: Int): Date {
    return addMinutes(-numberOfMinutes)
}

fun Date.toCalendar(): Calendar {
    return Calendar.getInstance().also { it.time = this }
}

fun Date.toLocalDate(): LocalDate {
    val calendar = this.toCalendar()
    return LocalDate.of(
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH) + 1,
        calendar.get(Calendar.DAY_OF_MONTH)
    )
}
