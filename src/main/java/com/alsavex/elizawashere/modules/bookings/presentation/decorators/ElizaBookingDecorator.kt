/*
 * Gives a booking the colors, icons, countdown text, departure date and title used to show it. The
 * countdown methods call booking.getRemainingDays(today) on each call, so the text and icon
 * visibility follow the date the caller passes in. Resource ids come from this app's R class.
 */
package com.alsavex.elizawashere.modules.bookings.presentation.decorators

import android.content.Context

import com.alsavex.elizawashere.R
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.formatters.BookingFormatter
import com.alsavex.myportal.modules.bookings.presentation.decorators.BookingDecorator
import com.welriria.core.extensions.getOrDefault

import java.util.Date
import java.util.Locale

class ElizaBookingDecorator(
    override val booking: Booking,
    private val locale: Locale
) : BookingDecorator {

    override val mainColor: Int
        get() = R.color.f_color__secondary

    override val mainIcon: Int
        get() = -1

    override val countdownTextColor: Int
        get() = R.color.f_color__white

    /**
     * Reuses mainColor, so a change to mainColor also changes the countdown background.
     */
    override val countdownBackground: Int
        get() = mainColor

    override val countdownIcon: Int
        get() = R.drawable.m_icon__clock_outlined

    override val countdownIconColor: Int
        get() = R.color.f_color__white

    override fun getCountdownIconVisibility(today: Date): Boolean {
        // The clock icon is shown only while days remain; on the departure day or after it, the
        // icon is hidden.
        return countdownIcon != -1 && booking.getRemainingDays(today) > 0
    }

    override fun getCountdownText(context: Context, today: Date): String {
        val remainingDays = booking.getRemainingDays(today)
        // The plural string is always built first and then replaced when no days remain; for
        // example, 3 gives the "days to go" text for 3, while 0 or -2 gives the happy holidays
        // text.
        var result = context.resources.getQuantityString(
            R.plurals.bookings_my_bookings_countdown_days_to_go,
            remainingDays,
            remainingDays
        )
        if (remainingDays <= 0) {
            result = context.getString(R.string.bookings_my_bookings_happy_holidays)
        }
        return result
    }

    override fun getDepartureDate(today: Date): String =
        BookingFormatter.toDatePeriodMonthText(locale, booking, today)

    override val title: String get() = booking.packageName.getOrDefault()
}
