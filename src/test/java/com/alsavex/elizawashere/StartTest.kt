package com.alsavex.elizawashere

import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.Backend
import standin.backend.DataFiles
import standin.backend.SampleData
import standin.runner.Device

/** The app starts as a phone starts it: the manifest's launcher activity under ElizaApplication, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ElizaApplication::class, qualifiers = "w411dp-h891dp")
class StartTest {

    companion object {
        private lateinit var backend: Backend

        /** Before the application starts, which builds its HTTP clients on the backend's address. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = Backend.running(DataFiles(SampleData.resolve(SampleData.SAMPLE, Files.createTempDirectory("start").toFile())))
        }
    }

    private val device = Device { backend.requestCount }

    private fun start(): String {
        val app = RuntimeEnvironment.getApplication()
        device.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return device.screen("start")
    }

    private fun play(vararg steps: String): String {
        steps.forEach { assertTrue(device.screen(it), device.play(it)) }
        return device.screen(steps.last())
    }

    private fun activityOf(screen: String) = screen.lineSequence().first { it.startsWith("Activity: ") }.substringAfter(": ")

    private fun fragmentsOf(screen: String) = screen.lineSequence().firstOrNull { it.startsWith("Fragments: ") }?.substringAfter(": ")

    @Test
    fun withNoOneLoggedInTheAppOpensTheSearchAndMyBookingsLeadToTheLogInScreen() {
        val screen = start()
        assertEquals(ElizaMenuActivity, activityOf(screen))
        assertEquals("QuickSearchFragment", fragmentsOf(screen))

        val bookings = play("click:quickSearchFragmentToolbar", "click:My bookings")
        assertEquals("LoginRequiredFragment", fragmentsOf(bookings))

        val login = play("click:loginButton")
        assertEquals("com.alsavex.myportal.modules.login.presentation.activities.LoginActivity", activityOf(login))
        assertEquals("LoginFragment", fragmentsOf(login))
    }

    @Test
    @Config(qualifiers = "w411dp-h1600dp") // a tall screen: the booking shows below the vouchers and benefits
    fun withAUserLoggedInTheAppOpensTheMainMenuOnTheirBookings() {
        start()
        play(
            "click:quickSearchFragmentToolbar", "click:My bookings", "click:loginButton",
            "type:emailEdit=anna@example.nl", "type:passwordEdit=Welcome123", "click:loginButton"
        )

        // the user leaves the app with the back key, and opens it again from the launcher
        repeat(5) { if (device.screen("back").contains("Activity: ")) device.play("back") }
        assertEquals(null, device.screen("closed").lineSequence().firstOrNull { it.startsWith("Activity: ") })

        val screen = start()
        assertEquals(ElizaMenuActivity, activityOf(screen))
        assertEquals("BookingsListFragment", fragmentsOf(screen))
        // the current booking (Hotel Cala Blava, departing in two weeks) first, then the previous one
        assertTrue(screen, screen.contains("\"14 days to go\" #secondaryText\n  \"Hotel Cala Blava\" #titleText"))
        assertTrue(screen, screen.contains("\"Elounda Bay Apartments\""))
    }
}

private const val ElizaMenuActivity = "com.alsavex.elizawashere.modules.menu.presentation.activities.ElizaMenuActivity"
