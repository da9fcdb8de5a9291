/*
 * Drives the side menu, with and without a logged-in user, through screen actions. It checks both
 * what each screen shows and what the backend data holds afterwards. Each action list goes through
 * play, whose returned screen text is searched for quoted labels and #ids. backend.data is read
 * after the app acts to see what it sent. Tests open the menu with menu, which picks whichever
 * toolbar the current screen has, and the newsletter tests first reopen the app three times.
 */
package com.alsavex.elizawashere

import android.app.NotificationManager
import android.content.Context
import com.alsavex.myportal.modules.notifications.domain.PushNotificationsMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.runner.PushService

/** The side menu's jobs: its sections, log-out, the newsletter, benefits and push messages. */
class MenuTest : ElizaAppTest() {

    /**
     * The default argument is evaluated on every call, so the current screen is read each time. A
     * screen with quickSearchFragmentToolbar is the search screen seen with no one logged in; any
     * other screen is expected to carry mdsNavigationBar.
     */
    private fun menu(screen: String = device.screen("menu")) =
        play(if (screen.contains("#quickSearchFragmentToolbar")) "click:quickSearchFragmentToolbar" else "click:mdsNavigationBar")

    @Test
    fun eachItemOfTheSideMenuOpensItsSection() {
        logIn()
        val sections = mapOf(
            "Search" to "QuickSearchFragment", "Articles" to "ArticlesListFragment", "Help" to "BookingListHelpFragment",
            "About" to "AboutFragment", "Health and safety" to "HealthAndSafetyFragment", "My bookings" to "BookingsListFragment"
        )
        // The menu is reopened before every item, because each click leaves it for that item's
        // section. Passing item as the assertion message names the entry whose fragment was wrong.
        // mapOf keeps the order the entries are written in.
        for ((item, fragment) in sections) {
            menu()
            assertEquals(item, fragment, fragmentsOf(play("click:$item")))
        }
        // Feedback opens a dialog rather than a fragment, so it is checked by the dialog's
        // question instead of by fragmentsOf.
        assertShows(play("click:mdsNavigationBar", "click:Feedback"), "Dialog:", "\"What would you like to give feedback on?\"")
    }

    @Test
    fun theEmergencyItemShowsTheEmergencyQuestionsAndHelpAsksToLogInFirst() {
        start()
        val screen = play("click:quickSearchFragmentToolbar", "click:Emergency on holiday")
        assertEquals("FaqListFragment", fragmentsOf(screen))
        assertShows(screen, "\"Emergency on holiday\" #titleText", "\"Who do I call in an emergency?\"", "\"I feel ill on holiday. What now?\"")
        // A question from outside the emergency list must be absent, so the section shows only its
        // own questions.
        assertTrue(screen, !screen.contains("When do I get my travel documents?"))
        // with no one logged in, the section that needs a user says so
        val help = play("click:mdsNavigationBar", "click:Help")
        assertEquals("LoginRequiredFragment", fragmentsOf(help))
        assertShows(help, "\"Log in with your account for Netherlands to see this section.\"")
    }

    /** After logging in, the user leaves the app and opens it again from the launcher, three times. */
    private fun logInAndOpenTheAppThreeTimes(): String {
        logIn()
        var screen = ""
        repeat(3) {
            // Presses back at most five times, stopping once the screen reports no activity, so
            // the app is fully left before the next start. The cap keeps a screen that never
            // closes from looping forever.
            repeat(5) { if (activityOf(device.screen("back")) != null) device.play("back") }
            screen = start()
        }
        return screen
    }

    @Test
    fun theThirdOpeningAsksToSubscribeToTheNewsletterAndSubscribes() {
        val screen = logInAndOpenTheAppThreeTimes()
        assertShows(screen, "\"Stay up to date\"", "\"Subscribe\"", "\"Remind me later\"")
        assertShows(play("click:Subscribe"), "You are now subscribed to our newsletter.")
        // single fails unless exactly one subscription was stored under EZNL, so a repeated
        // request would also fail the test.
        val subscription = backend.data.read("newsletter-subscriptions")!!.asJsonObject.getAsJsonArray("EZNL").single().asJsonObject
        assertEquals("anna@example.nl", subscription.get("email").asString)
        assertEquals("[\"NL\"]", subscription.get("publicationCodes").toString())
    }

    @Test
    fun aSubscriptionThatFailsIsNotToldAsDone() {
        logInAndOpenTheAppThreeTimes()
        // Written before the click so the newsletter request fails. The test then expects neither
        // the success message nor any stored subscription.
        backend.data.write("unreachable", listOf("mobilebackend/EZNL/newsletter"))
        val screen = play("click:Subscribe")
        assertTrue(screen, !screen.contains("You are now subscribed"))
        assertNull(backend.data.read("newsletter-subscriptions"))
    }

    @Test
    fun aBenefitOpensItsDetails() {
        logIn()
        val screen = play("click:10% off your next holiday")
        assertEquals("UserBenefitFragment", fragmentsOf(screen))
        assertShows(screen, "Book your next holiday before the end of the season and get 10% off.", "\"Not combinable with other discounts.\"")
    }

    @Test
    fun logOutEndsTheSessionAndUnregistersTheDevice() {
        logIn()
        val screen = play("click:mdsNavigationBar", "click:Log out")
        assertEquals("LoginRequiredFragment", fragmentsOf(screen))
        // The first account is the one logIn used. Logging out must leave it with no sessions and
        // must empty the EZNL device list that logIn filled.
        val anna = backend.data.read("accounts")!!.asJsonArray.first().asJsonObject
        assertEquals(0, anna.getAsJsonArray("sessions").size())
        assertEquals(0, backend.data.read("devices")!!.asJsonObject.getAsJsonArray("EZNL").size())
        assertTrue(!menu().contains("\"Log out\""))
    }

    @Test
    fun theDeviceIsRegisteredForPushAndAMessageOpensTheScreenItNames() {
        logIn()
        val device = backend.data.read("devices")!!.asJsonObject.getAsJsonArray("EZNL").single().asJsonObject
        // Registration stores the email, the push token and the installation id prefixed with
        // Android-. The token and id are read from PushService, so they match whatever the runner
        // issued.
        assertEquals(listOf("anna@example.nl", PushService.token(), "Android-${PushService.installationId()}"), listOf("email", "notificationId", "installationId").map { device.get(it).asString })

        // the push service hands the app a message
        Robolectric.buildService(PushNotificationsMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("app").setData(mapOf(
                "typeid" to "1", "action" to "open_link", "title" to "Your flight", "body" to "Check in now",
                "link" to "https://www.travelsite-nl.example/check-in"
            )).build()
        )
        // The service posts through the system NotificationManager; its shadow lists what was
        // posted, and single requires exactly one notification.
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Your flight", shadowOf(notification).contentTitle.toString())
        // the user taps it
        this.device.launch(shadowOf(notification.contentIntent).savedIntent)
        assertShows(this.device.screen("tap"), "[web page https://www.travelsite-nl.example/check-in]")
    }
}
