/*
 * Formats a Date as year-month-day text with the month and day padded to two digits, and parses
 * that same pattern back through DateUtils.
 */
package com.welriria.packages.search.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.core.utils.DateUtils
import java.util.Calendar
import java.util.Date

class DateToStringDateMapper : Mapper<Date, String>() {

    override fun map(value: Date): String {
        val calendar = DateUtils.toCalendar(value)
        val y = calendar.get(Calendar.YEAR).toString()
        // Calendar months start at zero, so month index 2 becomes 3 and then "03"; in the same way
        // a day of 5 becomes "05".
        var m = (calendar.get(Calendar.MONTH) + 1).toString()
        var d = calendar.get(Calendar.DAY_OF_MONTH).toString()

        if (m.length == 1) m = "0$m"
        if (d.length == 1) d = "0$d"

        return "$y-$m-$d"
    }

    fun reverseMap(value: String) = DateUtils.getDate(value, "yyyy-MM-dd")

}
