/*
 * Schedules a second health-and-safety reminder 5 days before a booking departs, at 17:00.
 * buildAppAlarm looks up the publication's health-and-safety link in CatalogConfigurations. It
 * builds an AppAlarm only when that link is non-empty and the alarm time has not passed, and
 * stores booking number, publication code and the link as extras. alarmEnabled applies the
 * per-publication setting. When the alarm fires, the stored link opens in the in-app browser
 * through a notification, followed by an analytics event.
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

class SafeTraveling2AppAlarmManager(context: Context) : BookingsAppAlarmManager(context), KodeinAware {

    /**
     * The DI container is obtained from the given context. catalogConfigurations below is resolved
     * from it lazily by tag, on first use.
     */
    override val kodein: Kodein by kodein(context)

    override val appAlarmType: String = TYPE_SAFE_TRAVELING_2_ALARM

    private val alarmDateDaysBeforeDeparture = 5
    /**
     * Applied to the departure day before the days are subtracted.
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
        // Read once here and stored in the alarm. The fired notification opens this stored value,
        // not a fresh lookup.
        val healthAndSafetyLink = catalogConfigurations.getHealthAndSafetyLink(publicationCode)

        // A null or empty link means no alarm. The before check is strict, so an alarm scheduled
        // exactly at DateUtils.today is still built.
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
            // The setting is read from the inherited notificationsConfigurations using the
            // publication code saved by buildAppAlarm.
            notificationsConfigurations.getSafeTraveling2Enabled(publicationCode)
        } else {
            SundioLog.e("MyPortal",
                "SafeTraveling2AppAlarmManager appAlarm.extraPublicationCode is null || AppAlarm :: $appAlarm",
                true)
            // With no publication code the setting can't be checked, so the alarm is logged and
            // reported as disabled.
            false
        }
    }

    /***********************************************************************************************
     * Private Functions
     ***********************************************************************************************/

    private fun getAlarmDate(booking: Booking): Date {
        // Example: a departure on 30 July at 08:20 becomes 30 July 17:00, and going back 5 days
        // gives 25 July 17:00. Seconds and milliseconds are kept from departureDate.
        val calendar = Calendar.getInstance()
        calendar.time = booking.departureDate
        calendar.set(Calendar.HOUR_OF_DAY, alarmDateHourOfDay)
        calendar.set(Calendar.MINUTE, 0)
        calendar.add(Calendar.DATE, -alarmDateDaysBeforeDeparture)
        return calendar.time
    }

    private fun showNotification(appAlarm: AppAlarm) {
        // Title
        val notificationTitle = context.getString(R.string.local_notification_safe_traveling_2_title)

        // Message
        val notificationMessage = context.getString(R.string.local_notification_safe_traveling_2_message)

        // Analytics Parameters
        val publicationCode = appAlarm.extraPublicationCode
        val bookingNumber = appAlarm.extraBookingNumber
        // Differs from the 1000 used by SafeTraveling1AppAlarmManager and the 1009 used for the
        // return flight.
        val notificationId = 1001
        val notificationName = "NotificationSafeTraveling2"

        // Screen to open
        val screenToOpen = MyPortalScreenToOpenBuilder("SCREEN_IN_APP_BROWSER")
            .putExtraBookingNumber(bookingNumber)
            .putExtraPublicationCode(publicationCode)
            .putExtraLinkUrl(appAlarm.extraBrowserLinkUrl)
            .build()

        // Show Notification
        MyPortalNotification.buildDefaultAlertsNotification(context, notificationId, notificationTitle, notificationMessage, screenToOpen, notificationName, publicationCode).show()

        // Track Analytics
        SundioAnalytics.trackShowNotificationEvent(notificationName, publicationCode = publicationCode, bookingNumber = bookingNumber)
    }

    /***********************************************************************************************
     * Companion Object
     ***********************************************************************************************/

    companion object {
        /**
         * Assigned to appAlarmType, and exposed publicly so the type can be referenced without an
         * instance.
         */
        const val TYPE_SAFE_TRAVELING_2_ALARM = "TYPE_SAFE_TRAVELING_2_ALARM"
    }
}
