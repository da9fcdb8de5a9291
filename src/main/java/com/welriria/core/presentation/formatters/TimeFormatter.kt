/*
 * Formats a Date as 24-hour hours and minutes through DateUtils.getDate in the given locale.
 */
package com.welriria.core.presentation.formatters

import com.welriria.core.utils.DateUtils
import java.util.Date
import java.util.Locale

object TimeFormatter {

    const val HOUR_24H = "HH:mm"

    fun to24h(date: Date, locale: Locale): String =
        DateUtils.getDate(date.time, HOUR_24H, locale)

}
