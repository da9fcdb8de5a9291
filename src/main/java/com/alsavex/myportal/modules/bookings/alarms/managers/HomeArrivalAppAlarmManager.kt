/*
 * Schedules a reminder for 17:00 on the day after a booking's return date and, when it fires,
 * shows a notification that opens the accommodation screen. buildAppAlarm makes an alarm only for
 * bookings that are not flight-only and only when params supply an accommodation. It works out the
 * destination name at that moment and stores it with the other booking fields as extras.
 * showNotification builds its screen and analytics data from those extras alone. alarmEnabled
 * reads a home-arrival setting for each publication code, and subclasses can change the message
 * text through getNotificationMessage.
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
import com.alsavex.myportal.modules.bookings.presentation.decorators.AccommodationFullDecorator
import com.alsavex.myportal.screentoopen.MyPortalScreenToOpenBuilder
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.log.SundioLog
import com.welriria.core.utils.DateUtils

import java.util.Calendar
import java.util.Date

/**
 * Manages a single [AppAlarm] for home arrival notification
 */
open class HomeArrivalAppAlarmManager(context: Context) : BookingsAppAlarmManager(context) {

    companion object {
        /**
         * Names this alarm kind; it becomes appAlarmType and is stamped on each AppAlarm built
         * here.
         */
        const val TYPE_HOME_ARRIVAL = "TYPE_HOME_ARRIVAL"
    }

    override val appAlarmType = TYPE_HOME_ARRIVAL
    /**
     * Added to the return date: a return at 22:00 gives an alarm at 17:00 the next day.
     */
    private val alarmDateDaysAfterReturn = 1
    private val alarmDateHourOfDay = 17

    //region Overridden methods

    override fun onValidAppAlarmReceived(appAlarm: AppAlarm) {
        showNotification(appAlarm)
    }

    override fun buildAppAlarm(booking: Booking, params: BookingsAppAlarmManagerParams): AppAlarm? {
        val today = DateUtils.today
        val alarmDate = getAlarmDate(booking)
        val publicationCode = booking.publicationCode
        val accommodation = params.accommodation

        // Every check must pass: a date that is not before today, an accommodation in params and a
        // booking that is not flight-only. If any check fails the result is null and no alarm is
        // made.
        return if (alarmDate != null && !alarmDate.before(today) && accommodation != null && !booking.isOnlyFlight) {
            // The destination name is worked out now, while the accommodation is at hand, and kept
            // as an extra because the accommodation object itself is not stored in the alarm.
            val destinationName = AccommodationFullDecorator(context, accommodation).getDestinationName()
            AppAlarm(date = alarmDate, module = appAlarmModule, type = appAlarmType, receiverClass = BookingsAppAlarmReceiver::class.java)
                    .putExtraBookingNumber(booking.bookingNumber)
                    .putExtraBookingDate(booking.bookingDate)
                    .putExtraPublicationCode(publicationCode)
                    .putExtraAccommodationName(booking.packageName)
                    .putExtraDestinationName(destinationName)
                    .putExtraOpenBookingOverviewScreen(params.openBookingOverviewScreen)
        } else {
            null
        }
    }

    /**
     * Without a publication code the setting cannot be looked up, so the error is logged and the
     * alarm counts as disabled.
     */
    override fun alarmEnabled(appAlarm: AppAlarm): Boolean {
        val publicationCode = appAlarm.extraPublicationCode
        return if (publicationCode != null) {
            notificationsConfigurations.getHomeArrivalEnabled(publicationCode)
        } else {
            SundioLog.e("MyPortal", "HomeArrivalAppAlarmManager appAlarm.extraPublicationCode is null || AppAlarm :: $appAlarm", true)
            false
        }
    }
    //endregion

    //region Private methods
    private fun getAlarmDate(booking: Booking): Date? {
        // Uses the device's default time zone, so the hour set below is local time when the alarm
        // is built.
        val calendar = Calendar.getInstance()
        calendar.time = booking.returnDate
        calendar[Calendar.HOUR_OF_DAY] = alarmDateHourOfDay
        calendar[Calendar.MINUTE] = 0
        // Calendar.add carries over month and year, so a return on the last day of a month gives
        // an alarm on the first day of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, alarmDateDaysAfterReturn)
        return calendar.time
    }

    private fun showNotification(appAlarm: AppAlarm) {
        val title = context.getString(R.string.local_notification_home_arrival_title)
        val message: String = getNotificationMessage(appAlarm)
        val publicationCode = appAlarm.extraPublicationCode
        val bookingNumber = appAlarm.extraBookingNumber

        // Unlike the other managers, the target screen is built inline here, so subclasses cannot
        // change it; it always opens SCREEN_ACCOMMODATION for the booking stored in the extras.
        val screenToOpen = MyPortalScreenToOpenBuilder("SCREEN_ACCOMMODATION")
                .putExtraBookingNumber(bookingNumber)
                .putExtraBookingDate(appAlarm.extraBookingDate)
                .putExtraPublicationCode(publicationCode)
                .putExtraAccommodationName(appAlarm.extraAccommodationName)
                .putExtraOpenBookingOverviewScreen(appAlarm.extraOpenBookingOverviewScreen)
                .build()

        // The "NotificationHomeArrival" tag is shared with the analytics event below, which links
        // the shown notification to its tracking.
        MyPortalNotification.buildDefaultAlertsNotification(context, 1010, title, message, screenToOpen, "NotificationHomeArrival", publicationCode)
                .show()

        SundioAnalytics.trackShowNotificationEvent("NotificationHomeArrival", publicationCode = publicationCode, bookingNumber = bookingNumber)
    }

    /**
     * The default ignores appAlarm and returns a fixed string; overrides can build their text from
     * the alarm's extras, such as the stored destination name.
     */
    protected open fun getNotificationMessage(appAlarm: AppAlarm): String {
        return context.getString(R.string.local_notification_home_arrival_message)
    }
    //endregion
}
