/*
 * Makes a closed date range iterable one day at a time; contains and isEmpty come from
 * ClosedRange.
 */
package com.welriria.core.classes

import org.threeten.bp.LocalDate

/**
 * Every day from start to endInclusive, both included, in order; a start after endInclusive gives
 * no days.
 */
class LocalDateRange(
    override val start: LocalDate,
    override val endInclusive: LocalDate
) : ClosedRange<LocalDate>, Iterable<LocalDate> {

    override fun iterator(): Iterator<LocalDate> = object : Iterator<LocalDate> {
        private var next: LocalDate = start

        // Uses isAfter so that endInclusive itself is still returned: 1 to 3 March yields 1, 2 and
        // 3 March, and a range with equal start and end yields one day.
        override fun hasNext(): Boolean = !next.isAfter(endInclusive)

        override fun next(): LocalDate {
            if (!hasNext()) {
                throw NoSuchElementException()
            }
            val current = next
            next = next.plusDays(1)
            return current
        }
    }
}
