package com.alsavex.myportal.modules.bookings.alarms

import android.content.Context
import com.alsavex.myportal.modules.alarms.AppAlarmManager
import com.alsavex.myportal.modules.alarms.domain.entities.AppAlarm
import com.alsavex.myportal.modules.bookings.alarms.extensions.isBookingsModule
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.notifications.configurations.NotificationsConfigurations

/**
 * Keeps the stored alarms of one type in the bookings module in line with a booking; subclasses
 * decide how to build, enable and handle them.
 */
abstract class BookingsAppAlarmManager(val context: Context) {

    /* Fields */

    protected val appAlarmManager = AppAlarmManager(context)
    val notificationsConfigurations = NotificationsConfigurations(context)

    /* Attributes */

    val appAlarmModule = MODULE_BOOKINGS

    /**
     * Only stored alarms with this type, in the bookings module, are touched by this manager.
     */
    abstract val appAlarmType: String

    /* Abstract methods */

    protected abstract fun buildAppAlarm(booking: Booking, params: BookingsAppAlarmManagerParams): AppAlarm?
    protected abstract fun onValidAppAlarmReceived(appAlarm: AppAlarm)
    /**
     * Checked both when deciding to keep a stored alarm and when an alarm fires.
     */
    protected abstract fun alarmEnabled(appAlarm: AppAlarm): Boolean

    /**
     * Reusing the stored id lets createOrUpdate overwrite the existing row instead of adding a
     * second alarm.
     */
    protected open fun updateNewAppAlarmFromDatabaseAppAlarm(newAppAlarm: AppAlarm, dbAppAlarm: AppAlarm) = newAppAlarm.apply {
        id = dbAppAlarm.id
    }

    /* Public methods */

    fun updateAppAlarms(booking: Booking, params: BookingsAppAlarmManagerParams) {
        // Get current app alarms from database
        val dbAppAlarms = appAlarmManager.getByModule(appAlarmModule)
                .filter {
                    // Only alarms for this booking are compared; alarms for other bookings are
                    // left as they are.
                    hasAppAlarmValidModuleAndType(it) && booking.bookingNumber == it.getExtraBookingNumber()
                }
        var newAppAlarm = buildAppAlarm(booking, params)
        val appAlarmsToDelete = mutableListOf<AppAlarm>()

        // If several stored alarms match, each hands its id to newAppAlarm in turn, so the last
        // match wins and none of them is deleted.
        dbAppAlarms.forEach { dbAppAlarm ->
            if (newAppAlarm != null && areTheSameAppAlarmsByModuleAndTypeAndBooking(dbAppAlarm, newAppAlarm!!) && alarmEnabled(newAppAlarm!!)) {
                // Don't delete, but override it with new AppAlarm
                newAppAlarm = updateNewAppAlarmFromDatabaseAppAlarm(newAppAlarm!!, dbAppAlarm)
            } else {
                // Scheduled AppAlarm is not valid anymore, delete it!
                appAlarmsToDelete.add(dbAppAlarm)
            }
        }

        // Schedule, update, and/or delete AppAlarms
        newAppAlarm?.let { appAlarmManager.createOrUpdate(it) }
        // Runs after createOrUpdate, so a kept alarm is saved before the rest are removed.
        appAlarmsToDelete.forEach { appAlarmManager.delete(it) }

        // Delete not valid AppAlarms (apart from Bookings list AppAlarms)
        appAlarmManager.getByModule(appAlarmModule).forEach {
            // Alarms of this type with no booking number are always removed here.
            if (hasAppAlarmValidModuleAndType(it) && it.getExtraBookingNumber() == null) {
                appAlarmManager.delete(it)
            }
        }
    }

    fun onAppAlarmReceived(appAlarm: AppAlarm) {
        if (hasAppAlarmValidModuleAndType(appAlarm) && alarmEnabled(appAlarm)) {
            onValidAppAlarmReceived(appAlarm)
        }
    }

    /**
     * Removes alarms of this type whose booking number is not in the given list, including alarms
     * with no booking number.
     */
    fun deleteAppAlarmsForNonExistingBookings(bookings: List<Booking>) {
        val dbBookingsAlarmAppAlarms = appAlarmManager.getByModule(appAlarmModule)
        val allBookingNums = bookings.map { it.bookingNumber }

        dbBookingsAlarmAppAlarms.forEach { appAlarm ->
            if (hasAppAlarmValidModuleAndType(appAlarm) && !allBookingNums.contains(appAlarm.getExtraBookingNumber())) {
                appAlarmManager.delete(appAlarm)
            }
        }
    }

    /* Validations methods */

    private fun hasAppAlarmValidModuleAndType(appAlarm: AppAlarm) = appAlarm.isBookingsModule() &&
            appAlarm.type == appAlarmType

    private fun areTheSameAppAlarmsByModuleAndTypeAndBooking(appAlarm1: AppAlarm, appAlarm2: AppAlarm) =
            hasAppAlarmValidModuleAndType(appAlarm1) && hasAppAlarmValidModuleAndType(appAlarm2) &&
                    appAlarm1.module == appAlarm2.module &&
                    appAlarm1.type == appAlarm2.type &&
                    appAlarm1.getExtraBookingNumber() == appAlarm2.getExtraBookingNumber()

    /* Companion object */

    companion object {

        /* Constants */

        const val MODULE_BOOKINGS = "bookings"
    }
}
