/*
 * Schedules module alarms through AppAlarmManager and the data layers, then checks them against
 * Robolectric's shadow of the AlarmManager. RecordingAlarmReceiver acts as a module's receiver:
 * the alarm's intent names its class. Delivering that intent to a new instance must hand the alarm
 * over once and then drop it from both the store and the schedule. The boot test stores alarms
 * without scheduling them, sends the boot broadcast and waits for the boot thread before reading
 * the schedule.
 */
package com.alsavex.myportal.modules.alarms

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.alsavex.myportal.modules.alarms.data.AppAlarmDataManager
import com.alsavex.myportal.modules.alarms.data.AppAlarmDataProvider
import com.alsavex.myportal.modules.alarms.domain.entities.AppAlarm
import com.alsavex.myportal.modules.data.DataTestApplication
import com.alsavex.myportal.modules.data.datasource.db.entities.DBAppAlarm
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A module's alarm receiver, as the bookings module has one: records the alarms it is given. */
class RecordingAlarmReceiver : AppAlarmReceiver() {
    override fun processAppAlarm(appContext: Context, appAlarm: AppAlarm) {
        processed += appAlarm
    }

    companion object {
        /**
         * The list lives in the companion because each delivery builds a new receiver, so a list
         * held by one instance would be lost between deliveries.
         */
        val processed = mutableListOf<AppAlarm>()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = DataTestApplication::class)
class AppAlarmsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val schedule = shadowOf(context.getSystemService(AlarmManager::class.java))
    /**
     * 86,400,000 ms is 24 hours after the test instance is built.
     */
    private val tomorrow = Date(System.currentTimeMillis() + 86_400_000L)

    private fun alarm(type: String, date: Date) =
        AppAlarm(date = date, module = "bookings", type = type, receiverClass = RecordingAlarmReceiver::class.java)

    @Test
    fun anAlarmIsScheduledThenFiredOnce() {
        AppAlarmManager(context).createOrUpdate(alarm("accoInfo", tomorrow).putExtraBookingNumber(42L))

        val scheduled = schedule.scheduledAlarms.single()
        // The alarm is set with the wall-clock type RTC, at exactly the alarm's date in
        // milliseconds.
        assertEquals(AlarmManager.RTC to tomorrow.time, scheduled.type to scheduled.triggerAtMs)
        val intent = shadowOf(scheduled.operation).savedIntent
        assertEquals(RecordingAlarmReceiver::class.java.name, intent.component!!.className)

        // the system delivers it (twice here): handed over once, with its extras, then forgotten
        repeat(2) { RecordingAlarmReceiver().onReceive(context, intent) }
        // The second delivery finds the alarm already gone, so processed holds only one entry,
        // carrying booking number 42.
        assertEquals(listOf(42L), RecordingAlarmReceiver.processed.map { it.extraBookingNumber })
        assertTrue(AppAlarmManager(context).getByModule("bookings").isEmpty())
        assertTrue(schedule.scheduledAlarms.isEmpty())
    }

    @Test
    fun storedAlarmsAreScheduledAgainAfterABoot() {
        // stored when the device went down (a reboot clears the schedule); one names no alarm receiver
        AppAlarmDataProvider(context).createOrUpdate(alarm("accoInfo", tomorrow))
        AppAlarmDataProvider(context).createOrUpdate(alarm("homeArrival", Date(tomorrow.time + 1000)))
        // This row is stored directly with String as its receiver class, which is not an alarm
        // receiver, so it must not be scheduled; only the other two appear afterwards.
        AppAlarmDataManager(context).createOrUpdate(DBAppAlarm(date = tomorrow, module = "bookings", type = "x", receiverClass = "java.lang.String"))
        assertTrue(schedule.scheduledAlarms.isEmpty())

        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Idling the main looper delivers the broadcast to the boot receiver.
        shadowOf(Looper.getMainLooper()).idle()
        // the receiver sets them on a thread of its own
        Thread.getAllStackTraces().keys.filter { it.javaClass.simpleName == "AppBootThread" }.forEach { it.join(5000) }

        // The trigger times are sorted because the order of the schedule is not part of the check.
        assertEquals(listOf(tomorrow.time, tomorrow.time + 1000), schedule.scheduledAlarms.map { it.triggerAtMs }.sorted())
    }
}
