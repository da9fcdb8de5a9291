/*
 * Schedules a health-and-safety reminder 25 days before a booking departs, at 17:00. buildAppAlarm
 * looks up the publication's health-and-safety link in CatalogConfigurations. It builds an
 * AppAlarm only when that link is non-empty and the alarm time is not past, and stores booking
 * number, publication code and the link as extras. alarmEnabled checks the per-publication
 * setting. When the alarm fires, the notification opens the stored link in the in-app browser and
 * an analytics event is recorded.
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
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.log.SundioLog
import com.welriria.core.utils.DateUtils

import java.util.Calendar
import java.util.Date

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class SafeTraveling1AppAlarmManager(context: Context) : BookingsAppAlarmManager(context), KodeinAware {

    /**
     * The DI container is taken from the given context. catalogConfigurations is resolved through
     * it lazily, on first access, using its tag.
     */
    override val kodein: Kodein by kodein(context)

    override val appAlarmType: String = TYPE_SAFE_TRAVELING_1_ALARM

    private val alarmDateDaysBeforeDeparture = 25
    /**
     * This hour is set on the departure day itself, before the days are subtracted.
     */
    private val alarmDateHourOfDay = 17

    private val catalogConfigurations: CatalogConfigurations by instance("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")

    override fun onValidAppAlarmReceived(appAlarm: AppAlarm) {
        showNotification(appAlarm)
    }

    override fun buildAppAlarm(booking: Booking, params: BookingsAppAlarmManagerParams): AppAlarm? {
        val currentDateTime = DateUtils.today
        val alarmDate = getAlarmDate(booking)
        val publicationCode = booking.publicationCode
        // The link is read at build time and stored in the alarm. showNotification later uses that
        // stored copy, not a fresh lookup.
        val healthAndSafetyLink = catalogConfigurations.getHealthAndSafetyLink(publicationCode)

        // A null or empty link leaves nothing to open, so no alarm is built. The before check is
        // strict, so an alarm time equal to DateUtils.today is kept.
        if (alarmDate != null && !alarmDate.before(currentDateTime) && !healthAndSafetyLink.isNullOrEmpty()) {
            return AppAlarm(date = alarmDate, module = appAlarmModule, type = appAlarmType, receiverClass = BookingsAppAlarmReceiver::class.java)
                .putExtraBookingNumber(booking.bookingNumber)
                .putExtraPublicationCode(publicationCode)
                .putExtraBrowserLinkUrl(healthAndSafetyLink)
        }
        return null
    }

    override fun alarmEnabled(appAlarm: AppAlarm): Boolean {
        val publicationCode = appAlarm.extraPublicationCode
        return if (publicationCode != null) {
            // The answer comes from the inherited notificationsConfigurations for the publication
            // code saved in the alarm's extras.
            notificationsConfigurations.getSafeTraveling1Enabled(publicationCode)
        } else {
            SundioLog.e("MyPortal",
                "SafeTraveling1AppAlarmManager appAlarm.extraPublicationCode is null || AppAlarm :: $appAlarm",
                true)
            // A missing publication code makes the setting impossible to look up, so the alarm is
            // logged and treated as disabled.
            false
        }
    }

    /***********************************************************************************************
     * Private Functions
     ***********************************************************************************************/

    private fun getAlarmDate(booking: Booking): Date {
        // Example: a departure on 30 July at 08:20 becomes 30 July 17:00, and going back 25 days
        // gives 5 July 17:00. Seconds and milliseconds carry over from departureDate.
        val calendar = Calendar.getInstance()
        calendar.time = booking.departureDate
        calendar.set(Calendar.HOUR_OF_DAY, alarmDateHourOfDay)
        calendar.set(Calendar.MINUTE, 0)
        calendar.add(Calendar.DATE, -alarmDateDaysBeforeDeparture)
        return calendar.time
    }

    private fun showNotification(appAlarm: AppAlarm) {
        // Title
        val notificationTitle = context.getString(R.string.local_notification_safe_traveling_1_title)

        // Message
        val notificationMessage = context.getString(R.string.local_notification_safe_traveling_1_message)

        // Analytics Parameters
        val publicationCode = appAlarm.extraPublicationCode
        val bookingNumber = appAlarm.extraBookingNumber
        // Differs from the 1001 used by SafeTraveling2AppAlarmManager and the 1009 used for the
        // return flight.
        val notificationId = 1000
        val notificationName = "NotificationSafeTraveling1"

        // Screen to open
        val screenToOpen = MyPortalScreenToOpenBuilder("SCREEN_IN_APP_BROWSER")
            .putExtraBookingNumber(bookingNumber)
            .putExtraPublicationCode(publicationCode)
            .putExtraLinkUrl(appAlarm.extraBrowserLinkUrl)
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
        /**
         * Assigned to appAlarmType, and public so it can be referenced without an instance.
         */
        const val TYPE_SAFE_TRAVELING_1_ALARM = "TYPE_SAFE_TRAVELING_1_ALARM"
    }
}
