/*
 * Schedules and handles a reminder before a booking's return flight. buildAppAlarm turns a Booking
 * into an AppAlarm timed two days before the first inbound flight departs, and copies booking
 * number, booking date, publication code, package name and the overview flag into the alarm's
 * extras. alarmEnabled gates the alarm on the per-publication setting. When the alarm fires,
 * onValidAppAlarmReceived reads those same extras back to build a notification that opens the
 * flight info screen, then records an analytics event.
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
import com.welriria.core.utils.DateUtils

import java.util.Calendar
import java.util.Date

class ReturnFlightAppAlarmManager(context: Context) : BookingsAppAlarmManager(context) {

    /**
     * Set from the companion constant, so code outside the class can refer to this alarm type
     * without an instance.
     */
    override val appAlarmType: String = TYPE_RETURN_FLIGHT_ALARM

    /**
     * Number of days getAlarmDate subtracts from the inbound departure time.
     */
    private val alarmDateDaysBeforeDeparture = 2

    override fun onValidAppAlarmReceived(appAlarm: AppAlarm) {
        showNotification(appAlarm)
    }

    override fun buildAppAlarm(booking: Booking, params: BookingsAppAlarmManagerParams): AppAlarm? {
        val currentDateTime = DateUtils.today
        val alarmDate = getAlarmDate(booking)
        val publicationCode = booking.publicationCode

        val containsInboundFlight = booking.inboundFlights.isNotEmpty()

        // An alarm is built only for a booking with at least one inbound flight, and only when its
        // time is not in the past. The before check is strict, so an alarm time equal to
        // DateUtils.today still passes.
        if (alarmDate != null && !alarmDate.before(currentDateTime) && containsInboundFlight) {
            return AppAlarm(date = alarmDate, module = appAlarmModule, type = appAlarmType, receiverClass = BookingsAppAlarmReceiver::class.java)
                .putExtraBookingNumber(booking.bookingNumber)
                .putExtraBookingDate(booking.bookingDate)
                .putExtraPublicationCode(publicationCode)
                .putExtraAccommodationName(booking.packageName)
                .putExtraOpenBookingOverviewScreen(params.openBookingOverviewScreen)
        }
        // Null means this booking gets no return-flight alarm: no inbound departure time, no
        // inbound flight, or the alarm time has already passed.
        return null
    }

    override fun alarmEnabled(appAlarm: AppAlarm): Boolean {
        val publicationCode = appAlarm.extraPublicationCode

        return if (publicationCode != null) {
            // The answer comes from the inherited notificationsConfigurations for the publication
            // code that buildAppAlarm stored on the alarm.
            notificationsConfigurations.getReturnFlightEnabled(publicationCode)
        } else {
            SundioLog.e("MyPortal",
                "ReturnFlightAppAlarmManager appAlarm.extraPublicationCode is null || AppAlarm :: $appAlarm",
                true)
            // Without a publication code the setting can't be looked up, so the alarm is logged
            // and treated as disabled.
            false
        }
    }

    /***********************************************************************************************
     * Private Functions
     ***********************************************************************************************/

    private fun getAlarmDate(booking: Booking): Date? {
        // Only the first inbound flight counts. An empty list or a missing departure time makes
        // the result null.
        val inboundFlight = booking.inboundFlights.firstOrNull()
        val inboundFlightDepartureDate = inboundFlight?.departureDateAndTime
        return inboundFlightDepartureDate?.let {
            val calendar = Calendar.getInstance()
            calendar.time = it
            calendar.add(Calendar.DATE, -alarmDateDaysBeforeDeparture)
            // Times before 09:00 move forward to 09:00 on the same day. A departure on 10 June at
            // 07:30 gives 8 June 07:30, which becomes 8 June 09:00. A departure at 14:45 gives 8
            // June 14:45, left unchanged. Seconds and milliseconds are kept from the departure
            // time.
            if (calendar.get(Calendar.HOUR_OF_DAY) < ALARM_SCHEDULE_MIN_HOUR) {
                calendar.set(Calendar.HOUR_OF_DAY, ALARM_SCHEDULE_MIN_HOUR)
                calendar.set(Calendar.MINUTE, 0)
            }
            calendar.time
        }
    }

    /**
     * Reads the extras written by buildAppAlarm, so the notification and the screen it opens point
     * at the same booking. The notification is shown before the analytics event is tracked.
     */
    private fun showNotification(appAlarm: AppAlarm) {
        // Title
        val notificationTitle = context.getString(R.string.local_notification_return_flight_title)

        // Message
        val notificationMessage = context.getString(R.string.local_notification_return_flight_message)

        // Analytics Parameters
        val publicationCode = appAlarm.extraPublicationCode
        val bookingNumber = appAlarm.extraBookingNumber
        // Differs from the 1000 and 1001 used by the safe-traveling managers.
        val notificationId = 1009
        val notificationName = "NotificationReturnFlight"

        // Screen to open
        val screenToOpen = MyPortalScreenToOpenBuilder("SCREEN_FLIGHT_INFO")
            .putExtraBookingNumber(bookingNumber)
            .putExtraBookingDate(appAlarm.extraBookingDate)
            .putExtraPublicationCode(publicationCode)
            .putExtraAccommodationName(appAlarm.extraAccommodationName)
            .putExtraOpenBookingOverviewScreen(appAlarm.extraOpenBookingOverviewScreen)
            .build()

        // Show Notification
        MyPortalNotification.buildDefaultAlertsNotification(context, notificationId, notificationTitle, notificationMessage,
                screenToOpen, notificationName, publicationCode).show()

        // Track Analytics
        SundioAnalytics.trackShowNotificationEvent(notificationName, publicationCode = publicationCode, bookingNumber = bookingNumber)
    }

    /***********************************************************************************************
     * Companion Object
     ***********************************************************************************************/

    companion object {
        const val TYPE_RETURN_FLIGHT_ALARM = "TYPE_RETURN_FLIGHT_ALARM"
        /**
         * Earliest hour of the day at which this alarm is scheduled. getAlarmDate raises any
         * earlier hour to this value.
         */
        const val ALARM_SCHEDULE_MIN_HOUR = 9
    }
}
