package com.alsavex.elizawashere

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** The app starts as a phone starts it, from the manifest's launcher activity. */
class StartTest : ElizaAppTest() {

    @Test
    fun withNoOneLoggedInTheAppOpensTheSearchAndMyBookingsLeadToTheLogInScreen() {
        val screen = start()
        assertEquals(MENU_ACTIVITY, activityOf(screen))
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
        logIn()
        // the user leaves the app with the back key, and opens it again from the launcher
        device.leaveApp()
        assertEquals(null, activityOf(device.screen("closed")))

        val screen = start()
        assertEquals(MENU_ACTIVITY, activityOf(screen))
        assertEquals("BookingsListFragment", fragmentsOf(screen))
        // the current booking (Hotel Cala Blava, departing in two weeks) first, then the previous one
        assertTrue(screen, screen.contains("\"14 days to go\" #secondaryText\n  \"Hotel Cala Blava\" #titleText"))
        assertTrue(screen, screen.contains("\"Elounda Bay Apartments\""))
    }
}
