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
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.log.SundioLog
import com.welriria.core.utils.DateUtils

import java.util.Calendar
import java.util.Date

/**
 * Schedules a weather reminder two days before departure at 17:00, naming the destination in the
 * message.
 */
class WeatherAppAlarmManager(context: Context): BookingsAppAlarmManager(context) {

    companion object {
        const val TYPE_WEATHER_ALARM = "TYPE_WEATHER_ALARM"
    }

    override val appAlarmType = TYPE_WEATHER_ALARM

    /**
     * Example: departure 12 March 14:00 gives an alarm at 10 March 17:00.
     */
    private val alarmDateDaysBeforeDeparture = 2
    private val alarmDateHourOfDay = 17

    override fun onValidAppAlarmReceived(appAlarm: AppAlarm) {
        //No control needed, just show notification
        showNotification(appAlarm)
    }

    /**
     * The destination name is taken once at build time and stored on the alarm, so the
     * notification can show it without loading the accommodation again.
     */
    override fun buildAppAlarm(booking: Booking, params: BookingsAppAlarmManagerParams): AppAlarm? {
        val today = DateUtils.today
        val date = getAlarmDate(booking)
        val publicationCode = booking.publicationCode
        val accommodation = params.accommodation
        // An accommodation is required because the destination name comes from it; without one, or
        // with a past date, no alarm is built.
        return if (date != null && !date.before(today) && accommodation != null) {
            AppAlarm(date = date, module = appAlarmModule, type = appAlarmType, receiverClass = BookingsAppAlarmReceiver::class.java)
                    .putExtraBookingNumber(booking.bookingNumber)
                    .putExtraBookingDate(booking.bookingDate)
                    .putExtraPublicationCode(publicationCode)
                    .putExtraAccommodationName(booking.packageName)
                    .putExtraDestinationName(AccommodationFullDecorator(context, accommodation).destinationName)
                    .putExtraOpenBookingOverviewScreen(params.openBookingOverviewScreen)
        } else {
            null
        }
    }

    /**
     * No publication code means the weather setting cannot be looked up; the alarm is treated as
     * disabled.
     */
    override fun alarmEnabled(appAlarm: AppAlarm): Boolean {
        return appAlarm.getExtraPublicationCode()?.let {
            notificationsConfigurations.getWeatherEnabled(it)
        } ?: run {
            SundioLog.e("MyPortal", "WeatherAppAlarmManager appAlarm.extraPublicationCode is null || AppAlarm :: $appAlarm", true)
            false
        }
    }

    /**
     * The day shift comes after setting the hour, so crossing a month boundary keeps 17:00.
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
        val title = context.getString(R.string.local_notification_weather_title)
        // A missing destination name falls back to getOrDefault rather than failing to format the
        // message.
        val message = context.getString(R.string.local_notification_weather_message, appAlarm.getExtraDestinationName().getOrDefault())
        val publicationCode = appAlarm.getExtraPublicationCode()
        val bookingNumber = appAlarm.getExtraBookingNumber()
        val screenToOpen = MyPortalScreenToOpenBuilder("SCREEN_WEATHER")
                .putExtraBookingNumber(bookingNumber)
                .putExtraBookingDate(appAlarm.getExtraBookingDate())
                .putExtraPublicationCode(publicationCode)
                .putExtraAccommodationName(appAlarm.getExtraAccommodationName())
                .putExtraOpenBookingOverviewScreen(appAlarm.getExtraOpenBookingOverviewScreen())
                .build()

        val notificationType = "NotificationWeather"
        val notification =
                MyPortalNotification.buildDefaultAlertsNotification(context, 1002, title, message, screenToOpen, notificationType, publicationCode)
        notification.show()
        SundioAnalytics.trackShowNotificationEvent(notificationType, publicationCode = publicationCode, bookingNumber = bookingNumber)
    }
}
