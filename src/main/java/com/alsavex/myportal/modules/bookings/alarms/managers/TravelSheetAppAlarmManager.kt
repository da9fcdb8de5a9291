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
import com.welriria.core.classes.FilesDownloadManager
import com.welriria.core.log.SundioLog
import com.welriria.core.utils.DateUtils

import java.util.Calendar
import java.util.Date

/**
 * Schedules a reminder three days before departure at 17:00, and on firing shows it only when the
 * travel sheet file is not already on the device.
 */
class TravelSheetAppAlarmManager(context: Context): BookingsAppAlarmManager(context) {

    companion object {
        const val TYPE_TRAVEL_SHEET_ALARM = "TYPE_TRAVEL_SHEET_ALARM"
    }

    override val appAlarmType = TYPE_TRAVEL_SHEET_ALARM

    private val alarmDateDaysBeforeDeparture = 3
    private val alarmDateHourOfDay = 17

    /**
     * A blank stored name counts as missing, so the notification is shown whenever no downloaded
     * file can be confirmed.
     */
    override fun onValidAppAlarmReceived(appAlarm: AppAlarm) {
        val travelSheetName = appAlarm.getExtraTravelSheetName()
        if (travelSheetName.isNullOrEmpty() || !FilesDownloadManager(context, null).fileExists(travelSheetName)) {
            showNotification(appAlarm)
        }
    }

    override fun buildAppAlarm(booking: Booking, params: BookingsAppAlarmManagerParams): AppAlarm? {
        val today = DateUtils.today
        val date = getAlarmDate(booking)
        val publicationCode = booking.publicationCode
        // Only the first travel-sheet document is used; with none, the alarm is built without a
        // travel sheet name extra.
        val travelSheetName = params.documents.firstOrNull { it.isTravelSheet }
        // An alarm time already before today yields null, so bookings departing within three days
        // get no reminder.
        return if (date != null && !date.before(today)) {
            AppAlarm(date = date, module = appAlarmModule, type = appAlarmType, receiverClass = BookingsAppAlarmReceiver::class.java)
                .putExtraBookingNumber(booking.bookingNumber)
                .putExtraBookingDate(booking.bookingDate)
                .putExtraPublicationCode(publicationCode)
                .putExtraAccommodationName(booking.packageName)
                .putExtraOpenBookingOverviewScreen(params.openBookingOverviewScreen)
                .apply { travelSheetName?.filename?.let { putExtraTravelSheetName(it) } }
        } else {
            null
        }
    }

    /**
     * Keeps a travel sheet name recorded on the stored alarm when the rebuilt one has none, so the
     * file check on firing still has a name to look for.
     */
    override fun updateNewAppAlarmFromDatabaseAppAlarm(newAppAlarm: AppAlarm, dbAppAlarm: AppAlarm): AppAlarm {
        return super.updateNewAppAlarmFromDatabaseAppAlarm(newAppAlarm, dbAppAlarm).apply {
            getTravelSheetName(newAppAlarm, dbAppAlarm).takeIf { !it.isNullOrEmpty() }?.let { putExtraTravelSheetName(it) }
        }
    }

    /**
     * Without a publication code the per-publication setting cannot be read, so the alarm counts
     * as disabled and the case is logged.
     */
    override fun alarmEnabled(appAlarm: AppAlarm): Boolean {
        return appAlarm.getExtraPublicationCode()?.let {
            notificationsConfigurations.getTravelSheetEnabled(it)
        } ?: run {
            SundioLog.e("MyPortal", "TravelSheetAppAlarmManager appAlarm.extraPublicationCode is null || AppAlarm :: $appAlarm", true)
            false
        }
    }

    /**
     * Hour and minute are set before the day shift; seconds and milliseconds keep the values from
     * departureDate. Example: departure 10 June 08:30 gives 7 June 17:00.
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
        val title = context.getString(R.string.local_notification_travel_sheet_title)
        val message = context.getString(R.string.local_notification_travel_sheet_message)
        val publicationCode = appAlarm.getExtraPublicationCode()
        val bookingNumber = appAlarm.getExtraBookingNumber()
        val screenToOpen = MyPortalScreenToOpenBuilder("SCREEN_DOCUMENTS")
                .putExtraBookingNumber(bookingNumber)
                .putExtraBookingDate(appAlarm.getExtraBookingDate())
                .putExtraPublicationCode(publicationCode)
                .putExtraAccommodationName(appAlarm.getExtraAccommodationName())
                .putExtraOpenBookingOverviewScreen(appAlarm.getExtraOpenBookingOverviewScreen())
                .build()

        val notificationType = "NotificationTravelSheet"
        val notification =
                MyPortalNotification.buildDefaultAlertsNotification(context, 1003, title, message, screenToOpen, notificationType, publicationCode)
        notification.show()
        SundioAnalytics.trackShowNotificationEvent(notificationType, publicationCode = publicationCode, bookingNumber = bookingNumber)
    }

    /**
     * A non-empty name on the new alarm wins; otherwise the old alarm's value is returned, which
     * may itself be null or empty.
     */
    private fun getTravelSheetName(newAlarm: AppAlarm, oldAlarm: AppAlarm) = newAlarm.getExtraTravelSheetName().takeIf { !it.isNullOrEmpty() } ?: oldAlarm.getExtraTravelSheetName()
}
