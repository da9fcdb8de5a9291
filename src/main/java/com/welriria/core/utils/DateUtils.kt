/*
 * Converts between epoch millis, Dates, Calendars and formatted strings, and compares or measures
 * dates by calendar fields. Every call builds its own Calendar or SimpleDateFormat in the default
 * time zone, except getDateUTC, so no state is shared between calls. Formatting and parsing
 * failures are logged and turned into an empty string or null. The span methods measure wall-clock
 * time by first shifting both instants with removeDateOffsets.
 */
package com.welriria.core.utils

import com.welriria.core.extensions.addHours
import com.welriria.core.extensions.addMinutes
import com.welriria.core.extensions.daysBetween
import com.welriria.core.log.SundioLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    private const val TAG = "DateUtils"

    /**
     * Equal instants return the input date itself; the same holds for getDateOrMin.
     */
    fun getDateOrMax(date: Date, maxDate: Date) : Date = if (date.after(maxDate)) maxDate else date

    fun getDateOrMin(date: Date, minDate: Date) : Date = if (date.before(minDate)) minDate else date

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw; it is logged and the empty
     * string is returned.
     */
    fun getDate(milliSeconds: Long, strDateFormat: String, locale: Locale): String {
        var result = ""
        try {
            val simpleDateFormat = SimpleDateFormat(strDateFormat, locale)

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = milliSeconds
            result = simpleDateFormat.format(calendar.time)
        } catch (exception: Throwable) {
            SundioLog.e(TAG, exception, true)
        }
        return result
    }

    fun getDate(strData: String, dateFormatInput: String): Date? {
        var date: Date? = null
        try {
            // Uses the default locale and time zone; text that does not match the pattern makes
            // parse throw, leaving null.
            date = SimpleDateFormat(dateFormatInput).parse(strData)
        } catch (exception: Throwable) {
            SundioLog.e(TAG, exception, true)
        }

        return date
    }

    fun getDate(milliSeconds: Long): Date {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = milliSeconds
        return calendar.time
    }

    /**
     * Month is the zero-based Calendar index, so 0 is January. Calendar is lenient by default, so
     * dayOfMonth 31 with month 1 rolls over into March. The fields then go through
     * getDateAtStartOfDay to drop the current time of day the calendar started with.
     */
    fun getDate(dayOfMonth: Int, month: Int, year: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        return getDateAtStartOfDay(calendar.time)
    }

    /**
     * A new instant is created on each read, so two reads can differ.
     */
    val today: Date get() = Calendar.getInstance().time

    val currentYear: Int
        get() {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = today.time
            return calendar[Calendar.YEAR]
        }

    // YOU MUST USE AN EXTENSION METODHS WHIT LESS COMMONS ARGS.
    @Deprecated(
        message = "Use Date extension function, this methods works with millis and they will give you an invalid date with large numbers."
    )
    fun addHours(date: Date, numberOfHours: Int): Date {
        return date.addHours(numberOfHours = numberOfHours)
    }

    // YOU MUST USE AN EXTENSION METODHS WHIT LESS COMMONS ARGS.
    @Deprecated(
        message = "Use Date extension function, this methods works with millis and they will give you an invalid date with large numbers."
    )
    fun addMinutes(date: Date, numberOfMinutes: Int): Date {
        return date.addMinutes(numberOfMinutes = numberOfMinutes)
    }

    /**
     * Compares calendar year and day-of-year in the default time zone, so it checks the local
     * date, not a 24-hour window.
     */
    fun dateIsToday(timestamp: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp

        val day = calendar.get(Calendar.DAY_OF_YEAR)
        val year = calendar.get(Calendar.YEAR)

        val now = Calendar.getInstance()
        val today = now.get(Calendar.DAY_OF_YEAR)
        val currentYear = now.get(Calendar.YEAR)

        return day == today && year == currentYear
    }

    // YOU MUST USE AN EXTENSION METODHS WHIT LESS COMMONS ARGS.
    @Deprecated("Check the new extension function from Date class")
    fun dateIsYesterday(timestamp: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp

        val day = calendar.get(Calendar.DAY_OF_YEAR)
        val year = calendar.get(Calendar.YEAR)

        val now = Calendar.getInstance()
        var yesterday = now.get(Calendar.DAY_OF_YEAR)
        var lastYear = now.get(Calendar.YEAR)

        // Any day after the first is just decremented; day 1 moves both the day and the year back.
        if (yesterday > 1) {
            yesterday--
        } else if (yesterday == 1) {
            lastYear--
            // Last day of the previous year (366 in leap years)
            now.add(Calendar.YEAR, -1)
            yesterday = now.getActualMaximum(Calendar.DAY_OF_YEAR)
        }

        return day == yesterday && year == lastYear
    }

    // YOU MUST USE AN EXTENSION METODHS WHIT LESS COMMONS ARGS.
    @Deprecated("Check the new extension function from Date class")
    fun datesAreSameDay(date1: Date?, date2: Date?) : Boolean {
        // Either date being null gives false, not an exception.
        return if (date1 == null || date2 == null) {
            false
        } else {
            val cal1 = Calendar.getInstance()
            val cal2 = Calendar.getInstance()
            cal1.time = date1
            cal2.time = date2
            cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
        }
    }

    // YOU MUST USE AN EXTENSION METODHS WHIT LESS COMMONS ARGS.
    @Deprecated("Check the new extension function from Date class")
    fun datesAreSameYear(date1: Date?, date2: Date?) : Boolean {
        return if (date1 == null || date2 == null) {
            false
        } else {
            val cal1 = Calendar.getInstance()
            val cal2 = Calendar.getInstance()
            cal1.time = date1
            cal2.time = date2
            cal1[Calendar.YEAR] == cal2[Calendar.YEAR]
        }
    }

    fun getDateAtStartOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    /**
     * Sets 23:59:59.999 in the default zone, the last millisecond before the next day's start from
     * getDateAtStartOfDay.
     */
    fun getDateAtEndOfDay(date: Date): Date {
        val c = Calendar.getInstance()
        c.time = date
        c[Calendar.HOUR_OF_DAY] = 23
        c[Calendar.MINUTE] = 59
        c[Calendar.SECOND] = 59
        c[Calendar.MILLISECOND] = 999
        return c.time
    }

    /**
     * Adds the default zone's offset at that instant, so the millis read as local wall-clock time
     * counted from the epoch; in a zone at +2 hours the result is 7,200,000 ms later. Differences
     * of shifted values then ignore daylight-saving jumps.
     */
    fun removeDateOffsets(date: Date): Date {
        val offset = TimeZone.getDefault().getOffset(date.time)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.time + offset
        return calendar.time
    }

    // YOU MUST USE AN EXTENSION METODHS WHIT LESS COMMONS ARGS.
    @Deprecated("Check the new extension function from Date class")
    fun daysBetween(date1: Date, date2: Date) : Int {
        // The double division is truncated toward zero: dates 36 hours apart give 1, and 36 hours
        // backwards gives -1.
        return ((removeDateOffsets(date2).time - removeDateOffsets(date1).time) / (1000 * 60 * 60 * 24.0)).toInt()
    }

    fun nightsBetween(date1: Date?, date2: Date?): Int {
        // Any negative count collapses to -1, so -1 stands both for a null date and for an end
        // before the start.
        if (date1 == null || date2 == null) return -1

        var days = getDateAtStartOfDay(date1).daysBetween(getDateAtStartOfDay(date2))
        if (days < 0) {
            days = -1
        }

        return days
    }

    fun hoursBetween(timeStart: Long, timeEnd: Long) : Int {
        val dateStart = getDate(timeStart)
        val dateEnd = getDate(timeEnd)
        // Integer division truncates: 90 minutes apart gives 1.
        return ((removeDateOffsets(dateEnd).time - removeDateOffsets(dateStart).time) / (1000 * 60 * 60)).toInt()
    }

    fun minutesBetween(timeStart: Long, timeEnd: Long) : Long {
        val dateStart = getDate(timeStart)
        val dateEnd = getDate(timeEnd)
        // The divisor is 60,000 as a Long, so the Long division truncates: 90 seconds gives 1.
        return (removeDateOffsets(dateEnd).time - removeDateOffsets(dateStart).time) / (1000 * 60.0).toLong()
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
     */
    val todayDayOfTheWeekNumber: Int
        get() = Calendar.getInstance()[Calendar.DAY_OF_WEEK]

    fun toCalendar(date: Date): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar
    }

    fun getHourOfDay(date: Date): Int {
        return toCalendar(date)[Calendar.HOUR_OF_DAY]
    }

    fun getDateUTC(milliSeconds: Long, dateFormat: String, locale: Locale): String {
        val simpleDateFormat = SimpleDateFormat(dateFormat, locale)
        // Unlike getDate, nothing here catches an invalid pattern, so it throws to the caller.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = milliSeconds

        return simpleDateFormat.format(calendar.time)
    }

    /**
     * Both ends are inclusive; any null argument gives false.
     */
    fun isDateInPeriod(dateToCheck: Date?, startPeriodDate: Date?, endPeriodDate: Date?) : Boolean {
        return dateToCheck != null && startPeriodDate != null && endPeriodDate != null && (dateToCheck == startPeriodDate || dateToCheck.after(startPeriodDate)) && (dateToCheck.before(endPeriodDate) || dateToCheck == endPeriodDate)
    }

}
