/*
 * Represents each participant stage as a birth-date string. Forward mapping subtracts a default
 * age from the fixed today. Reverse mapping sorts a birth-date string into a stage by its whole
 * years of age up to today.
 */
package com.welriria.packages.search.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.core.extensions.subtractYears
import com.welriria.packages.search.domain.entities.ParticipantStage
import org.threeten.bp.LocalDate
import org.threeten.bp.Period
import java.util.Calendar
import java.util.Date

class ParticipantStageToStringDateMapper(private val today: Date) : Mapper<ParticipantStage, String>() {

    companion object {
        /**
         * Each default age sits inside its own band: 30 is at least 17, 10 lies from 2 to 16, and
         * 1 is below 2. So a default birth date sorts back into the stage that produced it.
         */
        const val ADULT_YEARS_DEFAULT = 30
        const val ADULT_YEARS_MINIMUM = 17
        const val CHILD_YEARS_DEFAULT = 10
        const val CHILD_YEARS_MINIMUM = 2
        const val BABY_YEARS_DEFAULT = 1
        const val BABY_YEARS_MINIMUM = 0
    }

    private val dateMapper = DateToStringDateMapper()

    override fun map(value: ParticipantStage) = when (value) {
        ParticipantStage.ADULT -> dateMapper.map(today.subtractYears(ADULT_YEARS_DEFAULT))
        ParticipantStage.CHILDREN -> dateMapper.map(today.subtractYears(CHILD_YEARS_DEFAULT))
        ParticipantStage.BABY -> dateMapper.map(today.subtractYears(BABY_YEARS_DEFAULT))
    }

    fun reverseMap(value: String): ParticipantStage? {
        // A string that cannot be parsed gives null. A birth date after today makes period.years
        // negative, which falls to the BABY branch. For example, a birth date 16 years and 11
        // months back gives 16 years, so the result is CHILDREN.
        val date = dateMapper.reverseMap(value) ?: return null
        val period = Period.between(date.localDate, today.localDate)

        return when {
            period.years >= ADULT_YEARS_MINIMUM -> ParticipantStage.ADULT
            period.years >= CHILD_YEARS_MINIMUM -> ParticipantStage.CHILDREN
            else -> ParticipantStage.BABY
        }
    }

    /**
     * Reads the calendar fields in the default time zone of Calendar.getInstance.
     */
    private val Date.localDate get(): LocalDate {
        val calendar = Calendar.getInstance().apply { time = this@localDate }

        return LocalDate.of(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }

}
