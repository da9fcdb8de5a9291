/*
 * Expands a departure date and its flexibility into an inclusive date range; the centre date is
 * fixed when the mapper is built, and the flexibility is chosen on each call.
 */
package com.welriria.packages.search.domain.mappers

import com.welriria.core.classes.LocalDateRange
import com.welriria.core.classes.Mapper
import com.welriria.packages.search.domain.entities.DateFlexibility
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters

class DateFlexibilityToLocalDateRangeMapper(private val date: LocalDate) : Mapper<DateFlexibility, LocalDateRange>() {

    override fun map(value: DateFlexibility): LocalDateRange {
        return when (value) {
            DateFlexibility.SingleDay -> LocalDateRange(
                start = date,
                endInclusive = date
            )
            is DateFlexibility.MultipleDays -> LocalDateRange(
                start = date.minusDays(value.numOfDays.toLong()),
                endInclusive = date.plusDays(value.numOfDays.toLong())
            )
            // Ignores the day of the month and covers the whole calendar month of the date, for
            // example the 1st to the 30th of a 30-day month.
            DateFlexibility.AllMonth -> LocalDateRange(
                start = date.with(TemporalAdjusters.firstDayOfMonth()),
                endInclusive = date.with(TemporalAdjusters.lastDayOfMonth())
            )
        }
    }

}
