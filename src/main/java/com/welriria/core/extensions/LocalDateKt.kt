/*
 * Converts a LocalDate to a Date through DateUtils.getDate, passing the day, the month minus one,
 * and the year.
 */
package com.welriria.core.extensions

import com.welriria.core.utils.DateUtils
import java.util.Date
import org.threeten.bp.LocalDate

fun LocalDate.toDate(): Date {
    return DateUtils.getDate(dayOfMonth, monthValue - 1, year)
}
