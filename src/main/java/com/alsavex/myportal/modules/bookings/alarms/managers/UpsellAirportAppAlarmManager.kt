package com.alsavex.myportal.modules.bookings.alarms.managers

import android.content.Context

import com.alsavex.myportal.R
import com.alsavex.myportal.common.MyPortalNotification
import com.alsavex.myportal.modules.alarms.domain.entities.AppAlarm
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManager
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManagerParams
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmReceiver
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.entities.BookingExtra
import com.alsavex.myportal.screentoopen.MyPortalScreenToOpenBuilder
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.log.SundioLog
import com.welriria.core.utils.DateUtils

import java.util.Calendar
import java.util.Date

/**
 * Open, with overridable timing values, so a subclass can reuse this logic on a different
 * schedule.
 */
open class UpsellAirportAppAlarmManager(context: Context): BookingsAppAlarmManager(context) {

    companion object {
        const val TYPE_UPSELL_AIRPORT_ALARM = "TYPE_UPSELL_AIRPORT_ALARM"
    }

    override val appAlarmType = TYPE_UPSELL_AIRPORT_ALARM

    /**
     * Default schedule: 14 days before departure at 10:00.
     */
    protected open val alarmDateDaysBeforeDeparture = 14
    protected open val alarmDateHourOfDay = 10

    override fun onValidAppAlarmReceived(appAlarm: AppAlarm) {
        showNotification(appAlarm)
    }

    override fun buildAppAlarm(booking: Booking, params: BookingsAppAlarmManagerParams): AppAlarm? {
        val today = DateUtils.today
        val alarmDate = getAlarmDate(booking)
        // The alarm is only built when the booking's extras include a taxi to the airport.
        val hasTaxiAirportAncillary = params.extras.any { it.type == BookingExtra.Type.TAXI_TO_AIRPORT }

        // Past alarm dates, a null date, or no matching extra all return null, so nothing is
        // scheduled.
        return if (alarmDate != null && !alarmDate.before(today) && hasTaxiAirportAncillary) {
            AppAlarm(date = alarmDate, module = appAlarmModule, type = appAlarmType, receiverClass = BookingsAppAlarmReceiver::class.java)
                    .putExtraBookingNumber(booking.bookingNumber)
                    .putExtraBookingDate(booking.bookingDate)
                    .putExtraPublicationCode(booking.publicationCode)
                    .putExtraAccommodationName(booking.packageName)
                    .putExtraOpenBookingOverviewScreen(params.openBookingOverviewScreen)
        } else {
            null
        }
    }

    /**
     * A missing publication code disables the alarm and logs an error instead of throwing.
     */
    override fun alarmEnabled(appAlarm: AppAlarm): Boolean {
        return appAlarm.getExtraPublicationCode()?.let {
            notificationsConfigurations.getUpsellAirportEnabled(it)
        } ?: run {
            SundioLog.e("MyPortal", "UpsellAirportAppAlarmManager appAlarm.extraPublicationCode is null || AppAlarm :: $appAlarm", true)
            false
        }
    }

    /**
     * Example with the defaults: departure 20 July 06:15 gives 6 July 10:00. Overridden values in
     * a subclass are read here.
     */
    private fun getAlarmDate(booking: Booking): Date? {
        return Calendar.getInstance().run {
            time = booking.departureDate
            set(Calendar.HOUR_OF_DAY, alarmDateHourOfDay)
            set(Calendar.MINUTE, 0)
            add(Calendar.DAY_OF_MONTH, -alarmDateDaysBeforeDeparture)
            time
        }
    }

    private fun showNotification(appAlarm: AppAlarm) {
        val context = context
        val title = context.getString(R.string.local_notification_upsell_airport_title)
        val message = context.getString(R.string.local_notification_upsell_airport_message)
        val publicationCode = appAlarm.getExtraPublicationCode()
        val bookingNumber = appAlarm.getExtraBookingNumber()
        val screenToOpen = MyPortalScreenToOpenBuilder("SCREEN_ANCILLARIES")
                .putExtraBookingNumber(bookingNumber)
                .putExtraBookingDate(appAlarm.getExtraBookingDate())
                .putExtraPublicationCode(publicationCode)
                .putExtraAccommodationName(appAlarm.getExtraAccommodationName())
                .putExtraOpenBookingOverviewScreen(appAlarm.getExtraOpenBookingOverviewScreen())
                .build()

        val notificationType = "NotificationUpsellAirport"
        val notification =
                MyPortalNotification.buildDefaultAlertsNotification(context, 1005, title, message, screenToOpen, notificationType, publicationCode)
        notification.show()
        SundioAnalytics.trackShowNotificationEvent(notificationType, publicationCode = publicationCode, bookingNumber = bookingNumber)
    }
}
