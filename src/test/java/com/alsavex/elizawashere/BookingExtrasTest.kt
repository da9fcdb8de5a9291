package com.alsavex.elizawashere

import android.app.AlarmManager
import android.app.NotificationManager
import android.os.Looper
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the current booking brings besides its overview's parts: reminders, ski material, the welcome video. */
class BookingExtrasTest : BookingAppTest() {

    @Test
    fun theBookingsRemindersAreScheduledFromItsDepartureAndOneThatFiresOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        openCurrentBooking()
        device.settle()
        // the accommodation reminder: 17:00 the evening before the departure, fourteen days ahead
        val evening = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 17); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_MONTH, 13)
        }.timeInMillis
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        val reminder = alarms.single { it.triggerAtMs / 1000 == evening / 1000 }
        assertEquals(AlarmManager.RTC, reminder.type)

        reminder.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { shadowOf(it).contentTitle == "Your accommodation" }
        device.launch(shadowOf(notification.contentIntent).savedIntent)
        assertShows(device.screen("notification"), "\"Carrer de la Mar 12, 07610 Palma, Spain\"")
    }
}
