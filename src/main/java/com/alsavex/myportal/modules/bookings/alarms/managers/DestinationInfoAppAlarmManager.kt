/*
 * Schedules and shows a local destination-info notification at 17:00 four days before a booking
 * departs. buildAppAlarm checks only that the computed moment is not before DateUtils.today, so it
 * builds an alarm regardless of flights or accommodation. The alarm carries the booking number,
 * booking date, publication code, package name and overview-screen flag as extras. alarmEnabled
 * reads a per-publication-code setting, and onValidAppAlarmReceived shows the notification, whose
 * target screen is rebuilt from those extras.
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

class DestinationInfoAppAlarmManager(context: Context) : BookingsAppAlarmManager(context) {

    companion object {
        const val TYPE_DESTINATION_INFO_ALARM = "TYPE_DESTINATION_INFO_ALARM"
    }

    override val appAlarmType = TYPE_DESTINATION_INFO_ALARM
    /**
     * Subtracted from the departure day, so the alarm falls four calendar days earlier.
     */
    private val alarmDateDaysBeforeDeparture = 4
    /**
     * Hour in the device's default time zone, taken from Calendar.getInstance().
     */
    private val alarmDateHourOfDay = 17


    override fun onValidAppAlarmReceived(appAlarm: AppAlarm) {
        showNotification(appAlarm)
    }

    override fun buildAppAlarm(booking: Booking, params: BookingsAppAlarmManagerParams): AppAlarm? {
        val today = DateUtils.today
        val alarmDate = getAlarmDate(booking)
        val publicationCode = booking.publicationCode
        // There is no accommodation or flight check here: any booking whose alarm moment isn't
        // before DateUtils.today gets an alarm.
        return if (alarmDate != null && !alarmDate.before(today)) {
            AppAlarm(date = alarmDate, module = appAlarmModule, type = appAlarmType, receiverClass = BookingsAppAlarmReceiver::class.java)
                    .putExtraBookingNumber(booking.bookingNumber)
                    .putExtraBookingDate(booking.bookingDate)
                    .putExtraPublicationCode(publicationCode)
                    .putExtraAccommodationName(booking.packageName)
                    .putExtraOpenBookingOverviewScreen(params.openBookingOverviewScreen)
        } else null
    }

    /**
     * An alarm without a publication code is logged as an error and counts as disabled.
     */
    override fun alarmEnabled(appAlarm: AppAlarm): Boolean {
        return if (appAlarm.extraPublicationCode != null) {
            notificationsConfigurations.getDestinationInfoEnabled(appAlarm.extraPublicationCode!!)
        } else {
            SundioLog.e("MyPortal", "DestinationInfoAppAlarmManager appAlarm.extraPublicationCode is null || AppAlarm :: $appAlarm", true)
            false
        }
    }

    /**
     * Hour and minute are set before the days are subtracted, and seconds and milliseconds come
     * from the departure date. For example, a departure at 06:00 on day D gives 17:00 on day D-4,
     * crossing back into the previous month when needed.
     */
    private fun getAlarmDate(booking: Booking): Date {
        val calendar = Calendar.getInstance()
        calendar.time = booking.departureDate
        calendar.set(Calendar.HOUR_OF_DAY, alarmDateHourOfDay)
        calendar.set(Calendar.MINUTE, 0)
        calendar.add(Calendar.DAY_OF_MONTH, -alarmDateDaysBeforeDeparture)
        return calendar.time
    }

    /**
     * The target screen is built solely from the extras that buildAppAlarm stored on the alarm.
     */
    private fun showNotification(appAlarm: AppAlarm) {
        val title = context.getString(R.string.local_notification_destination_info_title)
        val message = context.getString(R.string.local_notification_destination_info_message)
        val screenToOpen = MyPortalScreenToOpenBuilder("SCREEN_DESTINATION")
                .putExtraBookingNumber(appAlarm.extraBookingNumber)
                .putExtraBookingDate(appAlarm.extraBookingDate)
                .putExtraPublicationCode(appAlarm.extraPublicationCode)
                .putExtraAccommodationName(appAlarm.extraAccommodationName)
                .putExtraOpenBookingOverviewScreen(appAlarm.extraOpenBookingOverviewScreen)
                .build()
        val analyticsScreenName = "NotificationDestinationInfo"
        // The same analytics name and publication code go to the notification and to the tracking
        // call below.
        val notification = MyPortalNotification.buildDefaultAlertsNotification(context, 1006, title, message, screenToOpen, analyticsScreenName, appAlarm.extraPublicationCode)
        notification.show()
        // Analytics
        SundioAnalytics.trackShowNotificationEvent("NotificationDestinationInfo", null, appAlarm.extraPublicationCode, appAlarm.extraBookingNumber)
    }
}
