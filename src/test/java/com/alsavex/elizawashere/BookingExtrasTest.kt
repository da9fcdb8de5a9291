/*
 * Tests what the current booking sets up besides its overview: reminder alarms scheduled once the
 * overview loads, the same alarms set again after a reboot, the ski material taken from the
 * booking details, and the welcome video while the user is on holiday. Alarms are read from the
 * shadow alarm manager and notifications from the shadow notification manager. The video player is
 * reached through its web view's JavaScript bridge. The private helpers at the end change the
 * backend's booking data before the app loads it, or collect the alarms and web views that the
 * tests inspect.
 */
package com.alsavex.elizawashere

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.webkit.WebView
import com.google.gson.JsonObject
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import java.time.LocalDate
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm

/** What the current booking brings besides its overview's parts: reminders, ski material, the welcome video. */
class BookingExtrasTest : BookingAppTest() {

    @Test
    fun theBookingsRemindersAreScheduledFromItsDepartureAndOneThatFiresOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // the accommodation reminder: 17:00 the evening before the departure, fourteen days ahead
        val evening = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 17); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            // Today at 17:00 plus thirteen days: with the departure fourteen days ahead, that is
            // the evening before it.
            add(Calendar.DAY_OF_MONTH, 13)
        }.timeInMillis
        // Trigger times are compared in whole seconds, and single fails unless exactly one alarm
        // falls on that evening.
        val reminder = remindersOfTheCurrentBooking().single { it.triggerAtMs / 1000 == evening / 1000 }
        // RTC means the alarm follows the wall clock and does not wake the phone.
        assertEquals(AlarmManager.RTC, reminder.type)

        // Firing the alarm's pending intent and then idling the main looper lets the app post its
        // notification before the notification manager is read.
        reminder.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { shadowOf(it).contentTitle == "Your accommodation" }
        // Launching the notification's content intent acts as the user tapping it.
        device.launch(shadowOf(notification.contentIntent).savedIntent)
        assertShows(device.screen("notification"), "\"Carrer de la Mar 12, 07610 Palma, Spain\"")
    }

    @Test
    fun afterARebootTheStoredRemindersAreSetAgain() {
        val app = RuntimeEnvironment.getApplication()
        // Each alarm becomes its type, trigger time and intent, and the list is sorted, so two
        // lists compare equal whatever order the alarms were set in.
        fun described(alarms: List<ScheduledAlarm>) = alarms.map { "${it.type} ${it.triggerAtMs} ${shadowOf(it.operation).savedIntent}" }.sorted()
        val reminders = described(remindersOfTheCurrentBooking())
        assertTrue(reminders.isNotEmpty())
        // the phone reboots: its alarm manager forgets every alarm and the app's process starts anew; the system then
        // tells the app's boot receiver, as the manifest declares it
        app.getSystemService(AlarmManager::class.java).cancelAll()
        freshProcess()
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        // The manifest declares exactly one receiver for the boot broadcast; single fails
        // otherwise.
        val receiver = app.packageManager.queryBroadcastReceivers(boot, 0).single().activityInfo
        // The broadcast is made explicit with that receiver's class, as the system delivers it to
        // the app.
        app.sendBroadcast(boot.setClassName(receiver.packageName, receiver.name))
        // settle lets the receiver's work finish before the alarms are read again.
        device.settle()
        assertEquals(reminders, described(scheduledAlarms()))
    }

    @Test
    fun theBookingsSkiMaterialShowsFromItsDocumentsWithItsBarcode() {
        // The ski material exists only in the booking details, so the booking in the list keeps
        // the sample's data.
        currentBooking(alsoInTheList = false) { details ->
            details.getAsJsonArray("skiMaterials").add(JsonObject().apply {
                addProperty("id", "SK-1"); addProperty("participantId", 1); addProperty("firstName", "Anna"); addProperty("lastName", "Jansen")
                addProperty("ageCategory", "Adult"); addProperty("barcode", "4006381333931"); addProperty("description", "Skis, poles and boots")
                // Its dates are relative to today: from the departure, fourteen days ahead, to six
                // days later.
                addProperty("startDate", "${LocalDate.now().plusDays(14)}T09:00:00"); addProperty("endDate", "${LocalDate.now().plusDays(20)}T17:00:00")
            })
        }
        openCurrentBooking()
        val documents = play("click:Documents")
        assertShows(documents, "\"Ski material\" #titleText", "\"The barcodes of your rented ski material\"")
        val material = play("click:Open")
        assertShows(material, "\"Anna Jansen\" #participantNameText", "\"Skis, poles and boots\" #descriptionText",
            "\"4006381333931\" #barcodeDescriptionText")
    }

    @Test
    fun onHolidayTheWelcomeVideoOfTheDestinationIsCuedInItsPlayer() {
        // A departure two days ago and a return in six days put today inside the holiday.
        currentBooking { details ->
            details.addProperty("departureDate", "${LocalDate.now().minusDays(2)}T07:15:00")
            details.addProperty("returnDate", "${LocalDate.now().plusDays(6)}T18:00:00")
        }
        openCurrentBooking()
        // The player's web view has not loaded a page yet.
        assertShows(play("click:Welcome video"), "[web page null] #welcomeVideo")
        // the phone tells it is online (a sticky broadcast on a device): the player loads its page, which (YouTube's, offline
        // here) tells it is ready: the app cues the destination's video from products.json
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        // The only web view on screen is the player's; calling its bridge's ready callback does
        // what the player's page does once it has loaded.
        val player = shadowOf(webViews().single())
        (player.getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge).sendReady()
        val loaded = mutableListOf<String>()
        // The video is cued by a JavaScript URL loaded on a later main looper task; recording the
        // last URL after each of ten tasks keeps it even if another load follows.
        repeat(10) { shadowOf(Looper.getMainLooper()).runOneTask(); loaded += player.lastLoadedUrl.orEmpty() }
        assertTrue(loaded.toString(), loaded.contains("javascript:loadVideo('dQw4w9WgXcQ', 0.0)"))
    }

    /** The alarms set once the current booking's overview has loaded. */
    private fun remindersOfTheCurrentBooking(): List<ScheduledAlarm> {
        openCurrentBooking()
        // The reminders are set only after the overview's load, so the device settles before the
        // alarms are read.
        device.settle()
        return scheduledAlarms()
    }

    /**
     * Every alarm the app has scheduled and not cancelled, as the shadow alarm manager holds them.
     */
    private fun scheduledAlarms(): List<ScheduledAlarm> =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java)).scheduledAlarms

    /** Changes the current booking as the backend gives it, in the list and in its details. */
    private fun currentBooking(alsoInTheList: Boolean = true, change: (JsonObject) -> Unit) {
        // The same lambda changes both stores, each one read and then written back: in the list
        // the booking is the account's first entry, and in the details it is found under its
        // booking number.
        if (alsoInTheList) {
            val bookings = backend.data.read("bookings")!!
            change(bookings.asJsonObject.getAsJsonArray("anna@example.nl")[0].asJsonObject)
            backend.data.write("bookings", bookings)
        }
        val details = backend.data.read("booking-details")!!
        change(details.asJsonObject.getAsJsonObject("70412345"))
        backend.data.write("booking-details", details)
    }

    /** The web views of the phone's top screen. */
    private fun webViews(): List<WebView> = device.windows().flatMap { device.descendants(it) }.filterIsInstance<WebView>()
}
