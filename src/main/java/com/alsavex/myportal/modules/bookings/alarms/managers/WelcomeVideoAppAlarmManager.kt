/*
 * Schedules and handles a local "welcome video" reminder for a booking. buildAppAlarm creates an
 * alarm for 18:00 on the day before departure, carrying booking and destination details as extras,
 * but only when that time is still ahead and the destination info has a non-blank welcome video
 * URL. alarmEnabled checks the per-publication setting before the alarm counts. When a valid alarm
 * arrives, showNotification copies the stored extras into a screen-to-open target, shows the
 * notification and records an analytics event.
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

class WelcomeVideoAppAlarmManager(context: Context) : BookingsAppAlarmManager(context) {

    /**
     * Hook for an alarm that has passed the checks; the only thing it does is show the
     * notification.
     */
    override fun onValidAppAlarmReceived(appAlarm: AppAlarm) {
        showNotification(appAlarm)
    }

    /**
     * Returns null when no alarm should be scheduled. Null destination info yields null ids and a
     * null URL, and a null URL makes the result null.
     */
    override fun buildAppAlarm(booking: Booking, params: BookingsAppAlarmManagerParams): AppAlarm? {
        val now = DateUtils.today
        val alarmDate = getAlarmDate(booking)
        val publicationCode = booking.publicationCode
        val cityId = params.destinationInfo?.city?.cityId
        val regionId = params.destinationInfo?.region?.regionId
        val countryId = params.destinationInfo?.region?.countryId
        val welcomeVideoUrl = params.destinationInfo?.welcomeVideoUrl

        // A reminder time already past, or a missing or blank video URL, means there is nothing to
        // remind about. In either case no alarm is built.
        if (alarmDate.before(now) || welcomeVideoUrl.isNullOrBlank()) {
            return null
        }

        val welcomeVideoAlarm = AppAlarm(
            date = alarmDate,
            module = appAlarmModule,
            type = appAlarmType,
            receiverClass = BookingsAppAlarmReceiver::class.java
        )
            .putExtraBookingNumber(booking.bookingNumber)
            .putExtraBookingDate(booking.bookingDate)
            .putExtraPublicationCode(publicationCode)
            .putExtraAccommodationName(booking.packageName)
            .putExtraOpenBookingOverviewScreen(params.openBookingOverviewScreen)

        // Location ids are added only when they are present, so a missing city, region or country
        // leaves that extra unset instead of storing null.
        if (cityId != null) welcomeVideoAlarm.putExtraCityId(cityId)
        if (regionId != null) welcomeVideoAlarm.putExtraRegionId(regionId)
        if (countryId != null) welcomeVideoAlarm.putExtraCountryId(countryId)

        return welcomeVideoAlarm
    }

    /**
     * The alarm is enabled only if its publication code is present and that publication's welcome
     * video setting is on. A missing code is logged as an error and treated as disabled.
     */
    override fun alarmEnabled(appAlarm: AppAlarm): Boolean {
        val enabled: Boolean
        val publicationCode = appAlarm.extraPublicationCode

        if (publicationCode != null) {
            enabled = notificationsConfigurations.getWelcomeVideoEnabled(publicationCode)
        } else {
            SundioLog.e("MyPortal", "WelcomeVideoAppAlarmManager appAlarm.extraPublicationCode is null || AppAlarm :: $appAlarm", true)
            enabled = false
        }
        return enabled
    }

    override val appAlarmType: String
        get() = TYPE_WELCOME_VIDEO_ALARM

    /**
     * Together with alarmDateHourOfDay, this places the reminder one day before departure at
     * 18:00.
     */
    private val alarmDateDaysBeforeDeparture: Int = 1
    private val alarmDateHourOfDay: Int = 18

    /**
     * Takes the departure date, sets the hour to 18 and the minute to 0, then moves back one day.
     * For example, a departure at 09:30 on day D gives 18:00 on day D-1. Seconds and milliseconds
     * are not reset and carry over from the departure date.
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
     * Every extra read back here was stored by buildAppAlarm, so the screen opened from the
     * notification gets the same booking and location values. The notification id and tag are
     * fixed and the same for every booking.
     */
    private fun showNotification(appAlarm: AppAlarm) {
        val notificationTitle = context.getString(R.string.local_notification_welcome_video_title)
        val notificationBody = context.getString(R.string.local_notification_welcome_video_message)
        val notificationId = 1014
        val notificationTagName = "NotificationWelcomeVideo"
        val publicationCode = appAlarm.extraPublicationCode
        val bookingNumber = appAlarm.extraBookingNumber
        val cityId = appAlarm.extraCityId
        val regionId = appAlarm.extraRegionId
        val countryId = appAlarm.extraCountryId
        val screenToOpen = MyPortalScreenToOpenBuilder("SCREEN_WELCOME_VIDEO")
            .putExtraBookingNumber(bookingNumber)
            .putExtraBookingDate(appAlarm.extraBookingDate)
            .putExtraPublicationCode(publicationCode)
            .putExtraAccommodationName(appAlarm.extraAccommodationName)
            .putExtraOpenBookingOverviewScreen(appAlarm.extraOpenBookingOverviewScreen)
            .putExtraCityId(cityId)
            .putExtraRegionId(regionId)
            .putExtraCountryId(countryId)
            .build()
        MyPortalNotification.buildDefaultAlertsNotification(context, notificationId, notificationTitle, notificationBody, screenToOpen, notificationTagName, publicationCode).show()
        SundioAnalytics.trackShowNotificationEvent(notificationTagName, bookingNumber = bookingNumber, publicationCode = publicationCode)
    }

    /**
     * The type string that identifies alarms belonging to this manager.
     */
    companion object {
        const val TYPE_WELCOME_VIDEO_ALARM = "TYPE_WELCOME_VIDEO_ALARM"
    }
}
