package com.alsavex.myportal.modules.bookings.domain.formatters

import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.welriria.core.extensions.isSameYear
import com.welriria.core.presentation.formatters.DateFormatter
import java.util.Date
import java.util.Locale

object BookingFormatter {
    const val SEPARATOR = " - "

    /**
     * Converts a [Booking] booking to date period text
     *
     * (i.e. 01/01/2019 - 02/02/2019)
     *
     * @param locale The [Locale] for the device.
     *
     * @return Returns date period in format (dd/MM/yyyy - dd/MM/yyyy)
     */
    fun toDatePeriod(locale: Locale, booking: Booking?) = toDatePeriod(locale, booking, SEPARATOR)

    /**
     * A null booking yields an empty string rather than a bare separator, so callers can test for
     * empty text.
     */
    fun toDatePeriod(locale: Locale, booking: Booking?, separator: String): String {
        booking?.let {
            return DateFormatter.toShort(booking.departureDate, locale) + separator +
                    DateFormatter.toShort(booking.returnDate, locale)
        }

        return ""
    }

    /**
     * Converts a [Booking] booking to date period month text
     *
     * (i.e. 01 Jan - 02 Feb)
     *
     * @param locale The [Locale] for the device.
     *
     * @return Returns date period in format (dd MMM - dd MMM)
     */
    fun toDatePeriodMonthWithoutYearText(locale: Locale, booking: Booking?) = toDatePeriodMonthWithoutYearText(locale, booking, SEPARATOR)

    /**
     * Both dates are formatted without a year, so a trip spanning New Year reads as an earlier
     * return than departure.
     */
    fun toDatePeriodMonthWithoutYearText(locale: Locale, booking: Booking?, separator: String): String {
        booking?.let {
            return DateFormatter.toShortText(booking.departureDate, locale, false) + separator +
                    DateFormatter.toShortText(booking.returnDate, locale, false)
        }

        return ""
    }

    /**
     * Converts a [Booking] booking to date period month text
     *
     * (i.e. 01 Jan 2019 - 02 Feb 2019)
     *
     * The year is only shown for previous bookings.
     *
     * @param locale The [Locale] for the device.
     *
     * @return Returns date period in format (dd MMM yyyy - dd MMM yyyy)
     */
    fun toDatePeriodMonthText(locale: Locale, booking: Booking?, currentDate: Date) = toDatePeriodMonthText(locale, booking, currentDate, SEPARATOR)

    /**
     * Whether the year shows depends on booking.isPrevious(currentDate), so the same booking can
     * render differently as currentDate moves past it.
     */
    fun toDatePeriodMonthText(locale: Locale, booking: Booking?, currentDate: Date, separator: String): String {
        booking?.let {
            return toDatePeriodMonthText(locale, booking.departureDate, booking.returnDate, booking.isPrevious(currentDate), separator)
        }

        return ""
    }

    fun toDatePeriodMonthText(locale: Locale, departureDate: Date?, returnDate: Date?, isPreviousBooking: Boolean) = toDatePeriodMonthText(locale, departureDate, returnDate, isPreviousBooking, SEPARATOR)

    fun toDatePeriodMonthText(locale: Locale, departureDate: Date?, returnDate: Date?, isPreviousBooking: Boolean, separator: String): String {
        // A missing date on either side gives an empty string, never a half-filled period.
        if (departureDate == null || returnDate == null) return ""

        var text = ""
        // Upcoming bookings never show a year; previous bookings always show it on the return
        // date.
        if (isPreviousBooking) {
            // Within one year the year appears once, on the return date only, for example "01 Jan
            // - 02 Feb 2019"; across years both dates carry it, for example "28 Dec 2018 - 03 Jan
            // 2019".
            if (departureDate.isSameYear(returnDate)) {
                text += DateFormatter.toShortText(departureDate, locale, false)
                text += separator
                text += DateFormatter.toShortText(returnDate, locale, true)
            } else {
                text += DateFormatter.toShortText(departureDate, locale, true)
                text += separator
                text += DateFormatter.toShortText(returnDate, locale,true)
            }
        } else {
            text += DateFormatter.toShortText(departureDate, locale, false)
            text += separator
            text += DateFormatter.toShortText(returnDate, locale, false)
        }

        return text
    }
}
