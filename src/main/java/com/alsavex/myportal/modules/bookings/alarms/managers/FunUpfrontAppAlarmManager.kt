/*
 * Schedules a booking reminder for 17:00 thirty days before departure and, when it fires, shows a
 * notification that opens the blog screen for that booking. buildAppAlarm gets the date from
 * getAlarmDate and copies the booking number, booking date, publication code, package name and
 * overview flag into the AppAlarm's extras. showNotification and getScreenToOpen later read those
 * extras back from the received alarm instead of from a Booking. alarmEnabled turns the alarm on
 * or off through a setting held for each publication code, and subclasses can change where a tap
 * leads by overriding getScreenToOpen.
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
 * Manages a single [AppAlarm] for the fun upfront notification
 */
open class FunUpfrontAppAlarmManager(context: Context) : BookingsAppAlarmManager(context) {

    companion object {
        /**
         * Names this alarm kind; it becomes appAlarmType and is stamped on each AppAlarm this
         * class builds.
         */
        const val TYPE_FUN_UPFRONT_ALARM = "TYPE_FUN_UPFRONT_ALARM"
    }

    override val appAlarmType = TYPE_FUN_UPFRONT_ALARM
    /**
     * Subtracted from the departure date: a departure at 09:30 gives an alarm at 17:00 thirty
     * calendar days earlier.
     */
    private val alarmDateDaysBeforeDeparture = 30
    private val alarmDateHourOfDay = 17

    //region Overridden methods

    override fun onValidAppAlarmReceived(appAlarm: AppAlarm) {
        showNotification(appAlarm)
    }

    /**
     * Returns null, so no alarm is made, when the computed date falls before DateUtils.today, for
     * example when departure is less than thirty days away; otherwise every field the notification
     * needs is copied into the extras.
     */
    override fun buildAppAlarm(booking: Booking, params: BookingsAppAlarmManagerParams): AppAlarm? {
        val today = DateUtils.today
        val alarmDate = getAlarmDate(booking)
        val publicationCode = booking.publicationCode

        return if (alarmDate != null && !alarmDate.before(today)) {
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
     * Without a publication code the setting cannot be looked up, so the error is logged and the
     * alarm counts as disabled.
     */
    override fun alarmEnabled(appAlarm: AppAlarm): Boolean {
        val publicationCode = appAlarm.extraPublicationCode
        return if (publicationCode != null) {
            notificationsConfigurations.getFunUpfrontEnabled(publicationCode)
        } else {
            SundioLog.e("MyPortal", "FunUpFrontAppAlarmManager appAlarm.extraPublicationCode is null || AppAlarm :: $appAlarm", true)
            false
        }
    }
    //endregion

    //region Private methods
    private fun getAlarmDate(booking: Booking): Date? {
        // Calendar.getInstance uses the device's default time zone, so 17:00 means local time when
        // the alarm is built.
        val calendar = Calendar.getInstance()
        calendar.time = booking.departureDate
        calendar[Calendar.HOUR_OF_DAY] = alarmDateHourOfDay
        calendar[Calendar.MINUTE] = 0
        // Calendar.add carries over into the month and year, so going back 30 days from early in a
        // month lands in an earlier month.
        calendar.add(Calendar.DAY_OF_MONTH, -alarmDateDaysBeforeDeparture)
        return calendar.time
    }

    private fun showNotification(appAlarm: AppAlarm) {
        val title = context.getString(R.string.local_notification_fun_upfront_title)
        val message = context.getString(R.string.local_notification_fun_upfront_message)
        val publicationCode = appAlarm.extraPublicationCode
        val screenToOpen = getScreenToOpen(appAlarm)

        // The same "NotificationFunUpfront" tag is passed here and to the analytics event below,
        // so the shown notification and its tracking share one name.
        MyPortalNotification.buildDefaultAlertsNotification(context, 1011, title, message, screenToOpen, "NotificationFunUpfront", publicationCode)
                .show()

        SundioAnalytics.trackShowNotificationEvent("NotificationFunUpfront", publicationCode = publicationCode, bookingNumber = appAlarm.extraBookingNumber)
    }

    /**
     * The default opens SCREEN_BLOG and passes along the booking extras taken from the alarm, so
     * the screen can find the same booking.
     */
    protected open fun getScreenToOpen(appAlarm: AppAlarm): ScreenToOpen {
        return MyPortalScreenToOpenBuilder("SCREEN_BLOG")
                .putExtraBookingNumber(appAlarm.extraBookingNumber)
                .putExtraBookingDate(appAlarm.extraBookingDate)
                .putExtraPublicationCode(appAlarm.extraPublicationCode)
                .putExtraAccommodationName(appAlarm.extraAccommodationName)
                .putExtraOpenBookingOverviewScreen(appAlarm.extraOpenBookingOverviewScreen)
                .build()
    }
    //endregion
}
