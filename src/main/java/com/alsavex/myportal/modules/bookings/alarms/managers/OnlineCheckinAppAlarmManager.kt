/*
 * Schedules an online check-in reminder for 17:00 seven days before departure and, when it fires,
 * shows a notification that opens the booking overview. buildAppAlarm makes an alarm only when the
 * date is not already past and isValidBooking accepts the booking. By default isValidBooking asks
 * for at least one outbound flight. The booking number, booking date, publication code, package
 * name and overview flag go into the alarm's extras, and showNotification and getScreenToOpen read
 * them back from there. alarmEnabled reads an online check-in setting for each publication code,
 * and both isValidBooking and getScreenToOpen are open for subclasses to override.
 */
package com.alsavex.myportal.modules.bookings.alarms.managers

import android.content.Context

import com.alsavex.myportal.R
import com.alsavex.myportal.common.MyPortalNotification
import com.alsavex.myportal.modules.alarms.domain.entities.AppAlarm
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManager
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManagerParams
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmReceiver
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.screentoopen.MyPortalScreenToOpenBuilder
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.classes.ScreenToOpen
import com.welriria.core.utils.DateUtils

import java.util.Calendar
import java.util.Date

/**
 * Manages a single [AppAlarm] for on-line check-in notification
 */
open class OnlineCheckinAppAlarmManager(context: Context) : BookingsAppAlarmManager(context) {

    companion object {
        /**
         * Names this alarm kind; it becomes appAlarmType and is stamped on each AppAlarm built
         * here.
         */
        const val TYPE_ONLINE_CHECKIN_ALARM = "TYPE_ONLINE_CHECKIN_ALARM"
    }

    override val appAlarmType = TYPE_ONLINE_CHECKIN_ALARM
    /**
     * Subtracted from the departure date: a departure at 06:00 gives an alarm at 17:00 seven
     * calendar days earlier.
     */
    private val alarmDateDaysBeforeDeparture = 7
    private val alarmDateHourOfDay = 17

    //region Overridden methods

    override fun onValidAppAlarmReceived(appAlarm: AppAlarm) {
        showNotification(appAlarm)
    }

    override fun buildAppAlarm(booking: Booking, params: BookingsAppAlarmManagerParams): AppAlarm? {
        val today = DateUtils.today
        val alarmDate = getAlarmDate(booking)
        val publicationCode = booking.publicationCode

        // A departure less than seven days away puts the alarm date before today, which gives
        // null. So does a booking that isValidBooking rejects.
        return if (alarmDate != null && !alarmDate.before(today) && isValidBooking(booking)) {
            AppAlarm(date = alarmDate, module = appAlarmModule, type = appAlarmType, receiverClass = BookingsAppAlarmReceiver::class.java)
                    .putExtraBookingNumber(booking.bookingNumber)
                    .putExtraBookingDate(booking.bookingDate)
                    .putExtraPublicationCode(publicationCode)
                    .putExtraAccommodationName(booking.packageName)
                    .putExtraOpenBookingOverviewScreen(params.openBookingOverviewScreen)
        } else {
            null
        }
    }

    /**
     * Open so subclasses can widen or narrow which bookings qualify; by default an empty outbound
     * flight list means there is nothing to check in for.
     */
    protected open fun isValidBooking(booking: Booking): Boolean {
        return booking.outboundFlights.isNotEmpty()
    }

    override fun alarmEnabled(appAlarm: AppAlarm): Boolean {
        val publicationCode = appAlarm.extraPublicationCode
        return if (publicationCode != null) {
            // The alarm fires only when this publication code has online check-in notifications
            // switched on.
            notificationsConfigurations.getOnlineCheckinEnabled(publicationCode)
        } else {
            // A missing publication code is logged and treated as disabled rather than guessed.
            SundioLog.e("MyPortal", "OnlineCheckinAppAlarmManager appAlarm.extraPublicationCode is null || AppAlarm :: $appAlarm", true)
            false
        }
    }
    //endregion

    //region Private methods
    private fun getAlarmDate(booking: Booking): Date? {
        // Uses the device's default time zone, so 17:00 is local time when the alarm is built.
        val calendar = Calendar.getInstance()
        calendar.time = booking.departureDate
        calendar[Calendar.HOUR_OF_DAY] = alarmDateHourOfDay
        calendar[Calendar.MINUTE] = 0
        // Calendar.add carries over into earlier months and years, so a departure on the third of
        // a month gives an alarm in the month before.
        calendar.add(Calendar.DAY_OF_MONTH, -alarmDateDaysBeforeDeparture)
        return calendar.time
    }

    private fun showNotification(appAlarm: AppAlarm) {
        val title = context.getString(R.string.local_notification_online_checkin_title)
        val message = context.getString(R.string.local_notification_online_checkin_message)
        val publicationCode = appAlarm.extraPublicationCode
        val bookingNumber = appAlarm.extraBookingNumber
        val screenToOpen = getScreenToOpen(appAlarm)

        // The "NotificationOnlineCheckin" tag is shared with the analytics event below, which
        // links the shown notification to its tracking.
        MyPortalNotification.buildDefaultAlertsNotification(context, 1008, title, message, screenToOpen, "NotificationOnlineCheckin", publicationCode)
                .show()

        SundioAnalytics.trackShowNotificationEvent("NotificationOnlineCheckin", publicationCode = publicationCode, bookingNumber = bookingNumber)
    }

    /**
     * The default opens SCREEN_BOOKING_OVERVIEW with the booking extras from the alarm, so the
     * overview loads the same booking.
     */
    protected open fun getScreenToOpen(appAlarm: AppAlarm): ScreenToOpen {
        return MyPortalScreenToOpenBuilder("SCREEN_BOOKING_OVERVIEW")
                .putExtraBookingNumber(appAlarm.extraBookingNumber)
                .putExtraBookingDate(appAlarm.extraBookingDate)
                .putExtraPublicationCode(appAlarm.extraPublicationCode)
                .putExtraAccommodationName(appAlarm.extraAccommodationName)
                .putExtraOpenBookingOverviewScreen(appAlarm.extraOpenBookingOverviewScreen)
                .build()
    }
    //endregion
}
