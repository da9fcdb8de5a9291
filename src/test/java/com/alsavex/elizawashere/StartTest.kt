/*
 * Starts the app from the launcher, with and without a logged-in user, and checks which activity
 * and fragment each start lands on. Logged out, My bookings leads to the log-in screen. Logged in,
 * a relaunch after leaving the app lands on the bookings list.
 */
package com.alsavex.elizawashere

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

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
    fun withAUserLoggedInTheAppOpensTheMainMenuOnTheirBookings() {
        logIn()
        // the user leaves the app with the back key, and opens it again from the launcher
        device.leaveApp()
        // With the app left, the screen reports no activity, so the following start is a new
        // launch.
        assertEquals(null, activityOf(device.screen("closed")))

        val screen = start()
        assertEquals(MENU_ACTIVITY, activityOf(screen))
        assertEquals("BookingsListFragment", fragmentsOf(screen))
        // below the vouchers and benefits, the current booking (Hotel Cala Blava, departing in two weeks) first, then the previous one
        val bookings = play("scroll:bookingsList")
        assertTrue(bookings, bookings.contains("\"14 days to go\" #secondaryText\n  \"Hotel Cala Blava\" #titleText"))
        assertTrue(bookings, bookings.contains("\"Elounda Bay Apartments\""))
    }
}
