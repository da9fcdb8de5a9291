/*
 * Schedules and shows a local notification at 10:00 on the day after a booking departs, naming the
 * destination. buildAppAlarm needs the accommodation passed in the params, at least one inbound
 * flight and a "city, country" location name. It then stores booking, date, destination and
 * location extras on the AppAlarm, or otherwise returns null. alarmEnabled reads a
 * per-publication-code setting, and onValidAppAlarmReceived shows the notification with the
 * destination name in its message. The class is open and getScreenToOpen is protected open, so a
 * subclass can change the target screen while keeping the scheduling and display.
 */
package com.alsavex.myportal.modules.bookings.alarms.managers

import android.content.Context
import android.text.TextUtils
import com.alsavex.myportal.R
import com.alsavex.myportal.common.MyPortalNotification
import com.alsavex.myportal.modules.alarms.domain.entities.AppAlarm
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManager
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManagerParams
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmReceiver
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.entities.City
import com.alsavex.myportal.modules.bookings.domain.entities.Country
import com.alsavex.myportal.modules.bookings.presentation.decorators.AccommodationFullDecorator
import com.alsavex.myportal.screentoopen.MyPortalScreenToOpenBuilder
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.classes.ScreenToOpen
import com.welriria.core.utils.DateUtils
import java.util.Calendar
import java.util.Date

open class DestinationArrivalAppAlarmManager(context: Context) : BookingsAppAlarmManager(context) {

    companion object {
        const val TYPE_DESTINATION_ARRIVAL_ALARM = "TYPE_DESTINATION_ARRIVAL_ALARM"
    }

    override val appAlarmType = TYPE_DESTINATION_ARRIVAL_ALARM
    /**
     * Added to the departure day, so the alarm falls one calendar day later.
     */
    private val alarmDateDaysAfterDeparture = 1
    /**
     * Hour in the device's default time zone, taken from Calendar.getInstance().
     */
    private val alarmDateHourOfDay = 10


    override fun onValidAppAlarmReceived(appAlarm: AppAlarm) {
        showNotification(appAlarm)
    }

    override fun buildAppAlarm(booking: Booking, params: BookingsAppAlarmManagerParams): AppAlarm? {
        val today = DateUtils.today
        val alarmDate = getAlarmDate(booking)
        val publicationCode = booking.publicationCode
        val accommodation = params.accommodation
        // Only-flight status is derived here from an empty inbound flights list.
        val isOnlyFlight = booking.inboundFlights.isEmpty()
        // Null when the accommodation, its city or its country is missing, or when either name is
        // empty.
        val locationName = getLocationNameByCityAndCountry(accommodation?.city, accommodation?.country)
        // Every condition must hold. A missing accommodation, a booking without inbound flights,
        // an empty location name or an alarm moment before DateUtils.today yields null.
        return if (alarmDate != null && !alarmDate.before(today) && accommodation != null && !isOnlyFlight && !locationName.isNullOrEmpty()) {
            // The destination name is resolved once at build time and stored as an extra, so
            // showing the notification later doesn't need the accommodation.
            val accoDecorator = AccommodationFullDecorator(context, accommodation)
            val destinationName = accoDecorator.getDestinationName()
            AppAlarm(date = alarmDate, module = appAlarmModule, type = appAlarmType, receiverClass = BookingsAppAlarmReceiver::class.java)
                    .putExtraBookingNumber(booking.bookingNumber)
                    .putExtraBookingDate(booking.bookingDate)
                    .putExtraDepartureDate(booking.departureDate)
                    .putExtraReturnDate(booking.returnDate)
                    .putExtraPublicationCode(publicationCode)
                    .putExtraAccommodationName(booking.packageName)
                    .putExtraDestinationName(destinationName)
                    .putExtraOpenBookingOverviewScreen(params.openBookingOverviewScreen)
                    .putExtraLocationName(locationName)
        } else null
    }

    /**
     * An alarm without a publication code is logged as an error and counts as disabled.
     */
    override fun alarmEnabled(appAlarm: AppAlarm): Boolean {
        return if (appAlarm.extraPublicationCode != null) {
            notificationsConfigurations.getDestinationArrivalEnabled(appAlarm.extraPublicationCode!!)
        } else {
            SundioLog.e("MyPortal", "DestinationArrivalAppAlarmManager appAlarm.extraPublicationCode is null || AppAlarm :: $appAlarm", true)
            false
        }
    }

    /**
     * Hour and minute are fixed, while seconds and milliseconds are kept from the departure date.
     * For example, a departure at 23:15 on day D gives 10:00 on day D+1, and the last day of a
     * month rolls into the next month.
     */
    private fun getAlarmDate(booking: Booking): Date {
        val calendar = Calendar.getInstance()
        calendar.time = booking.departureDate
        calendar.set(Calendar.HOUR_OF_DAY, alarmDateHourOfDay)
        calendar.set(Calendar.MINUTE, 0)
        calendar.add(Calendar.DAY_OF_MONTH, alarmDateDaysAfterDeparture)
        return calendar.time
    }

    private fun showNotification(appAlarm: AppAlarm) {
        val title = context.getString(R.string.local_notification_destination_arrival_title)
        // The message template is filled with the destination name stored by buildAppAlarm, passed
        // through getOrDefault.
        val message = context.getString(R.string.local_notification_destination_arrival_message, appAlarm.extraDestinationName.getOrDefault())
        val screenToOpen = getScreenToOpen(appAlarm)
        val analyticsScreenName = "NotificationArrivalDestination"
        val notification = MyPortalNotification.buildDefaultAlertsNotification(context, 1013, title, message, screenToOpen, analyticsScreenName, appAlarm.extraPublicationCode)
        notification.show()
        // Analytics
        SundioAnalytics.trackShowNotificationEvent("NotificationArrivalDestination", null, appAlarm.extraPublicationCode, appAlarm.extraBookingNumber)
    }

    /**
     * Passes on the booking extras, but not the departure, return, destination or location extras
     * that buildAppAlarm also stored.
     */
    protected open fun getScreenToOpen(appAlarm: AppAlarm): ScreenToOpen = MyPortalScreenToOpenBuilder("SCREEN_BOOKING_OVERVIEW")
            .putExtraBookingNumber(appAlarm.extraBookingNumber)
            .putExtraBookingDate(appAlarm.extraBookingDate)
            .putExtraPublicationCode(appAlarm.extraPublicationCode)
            .putExtraAccommodationName(appAlarm.extraAccommodationName)
            .putExtraOpenBookingOverviewScreen(appAlarm.extraOpenBookingOverviewScreen)
            .build()

    /**
     * TextUtils.isEmpty treats null as empty, so both names must be present and non-empty. For
     * example, "Lisbon" and "Portugal" give "Lisbon, Portugal", while a missing country gives null
     * and blocks the alarm.
     */
    private fun getLocationNameByCityAndCountry(city: City?, country: Country?): String? {
        val cityName = city?.name
        val countryName = country?.name
        return if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(countryName)) {
            null
        } else "$cityName, $countryName"
    }
}
