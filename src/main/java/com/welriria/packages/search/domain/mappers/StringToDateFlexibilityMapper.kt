/*
 * Turns a departure flexibility string into a DateFlexibility: "0" gives SingleDay, "month" in any
 * letter case gives AllMonth, another whole number such as "3" gives MultipleDays(3), and anything
 * else gives null.
 */
package com.welriria.packages.search.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.packages.search.domain.entities.DateFlexibility

internal class StringToDateFlexibilityMapper : Mapper<String, DateFlexibility>() {

    override fun map(value: String): DateFlexibility? {
        return when {
            value == "0" -> DateFlexibility.SingleDay
            value.equals("month", ignoreCase = true) -> DateFlexibility.AllMonth
            else -> value.toLongOrNull()
                ?.let { days -> DateFlexibility.MultipleDays(days.toLong()) }
        }
    }

}
