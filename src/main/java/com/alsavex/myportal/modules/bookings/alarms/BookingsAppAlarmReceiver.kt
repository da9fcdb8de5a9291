package com.alsavex.myportal.modules.bookings.alarms

import android.content.Context
import com.alsavex.myportal.modules.alarms.AppAlarmReceiver
import com.alsavex.myportal.modules.alarms.domain.entities.AppAlarm
import org.kodein.di.Instance
import org.kodein.di.KodeinAware
import org.kodein.di.TT

/**
 * The AppAlarmReceiver who will get the Bookings [AppAlarm] and process it.
 */
class BookingsAppAlarmReceiver : AppAlarmReceiver() {

    /* AppAlarmReceiver methods */

    override fun processAppAlarm(appContext: Context, appAlarm: AppAlarm) {

        // Managers are looked up from the application's Kodein container
        val bookingAppAlarms by (appContext as KodeinAware).kodein.Instance<List<BookingsAppAlarmManager>>(
                type = TT(BookingsAppAlarmManagersTypeReference()),
                tag = "DI_BOOKINGS_MODULE_APP_ALARMS")

        // Every registered manager sees the alarm; each one checks module, type and enabled state
        // and ignores the rest.
        bookingAppAlarms.forEach { bookingsAppAlarmManager ->
            bookingsAppAlarmManager.onAppAlarmReceived(appAlarm)
        }
    }
}
