/*
 * Formats a Date as display text by passing its epoch millis and one of the pattern constants to
 * DateUtils.getDate. That call formats with the given locale in the default time zone and yields
 * an empty string if formatting fails. The methods keep no state and differ only in pattern and
 * casing.
 */
package com.welriria.core.presentation.formatters

import com.welriria.core.utils.DateUtils
import java.util.Date
import java.util.Locale

object DateFormatter {

    const val LONG_TEXT_PATTERN = "EEEE dd MMMM yyyy"
    const val LONG_TEXT_PATTERN_WITHOUT_DAY = "dd MMMM yyyy"
    const val SHORT_TEXT_PATTERN = "dd MMM"
    const val SHORT_TEXT_PATTERN_SHORT_DAY = "d MMM"
    const val SHORT_TEXT_PATTERN_FLIPPED = "MMM d"
    const val SHORT_TEXT_PATTERN_WITH_YEAR = "dd MMM yyyy"
    const val WEEK_DAY_PATTERN = "EEEE"
    const val SHORT_PATTERN = "dd/MM/yyyy"

    fun toShort(date: Date, locale: Locale): String =
        DateUtils.getDate(date.time, SHORT_PATTERN, locale)

    /**
     * Lowercasing uses the default locale, not the passed one, so the month abbreviation comes out
     * lowercase.
     */
    fun toShortText(date: Date, locale: Locale, showYear: Boolean): String =
        DateUtils.getDate(date.time, if (showYear) SHORT_TEXT_PATTERN_WITH_YEAR else SHORT_TEXT_PATTERN, locale).lowercase(Locale.getDefault())

    fun toShortTextWithoutYearFlipped(date: Date, locale: Locale): String =
        DateUtils.getDate(date.time, SHORT_TEXT_PATTERN_FLIPPED, locale)

    fun toShortTextShortDayPattern(date: Date, locale: Locale): String =
        DateUtils.getDate(date.time, SHORT_TEXT_PATTERN_SHORT_DAY, locale)

    /**
     * The weekday name keeps its case; only the appended day, month and year part is lowercased,
     * joined with one space.
     */
    fun toShortTextWithWeekDay(date: Date, locale: Locale): String = DateUtils.getDate(
        date.time,
        WEEK_DAY_PATTERN,
        locale
    ) + " " + toShortText(date, locale, true)

    fun toFullDateWithoutDay(date: Date, locale: Locale): String =
        DateUtils.getDate(date.time, LONG_TEXT_PATTERN_WITHOUT_DAY, locale)

    fun toFullDate(date: Date, locale: Locale): String =
        DateUtils.getDate(date.time, LONG_TEXT_PATTERN, locale)

    fun toWeekDay(date: Date, locale: Locale): String = DateUtils.getDate(
        date.time,
        WEEK_DAY_PATTERN,
        locale
    )

}
