/*
 * Tests the logged-in account's bookings list. It covers the order of current, upcoming and
 * previous bookings, the leaving out of cancelled ones, the list kept from storage when the
 * backend fails, and the pull-to-refresh that reloads at most once a minute. Each test edits the
 * backend's bookings data before it logs in or pulls.
 */
package com.alsavex.elizawashere

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** My bookings: the account's current and previous bookings, kept when a refresh fails. */
class BookingsTest : BookingAppTest() {

    @Test
    fun myBookingsShowTheCurrentBookingFirstThenThePreviousOneAndOpenEither() {
        val screen = logIn()
        assertEquals("BookingsListFragment", fragmentsOf(screen))
        val current = screen.indexOf("\"Hotel Cala Blava\" #titleText")
        // current > 0 shows the current booking was found, and the comparison puts it above the
        // previous one.
        assertTrue(screen, current > 0 && current < screen.indexOf("\"Elounda Bay Apartments\" #titleText"))
        assertTrue(screen, screen.contains("\"14 days to go\" #secondaryText"))

        val previous = play("click:Elounda Bay Apartments")
        assertTrue(previous, previous.contains("\"Elounda Bay Apartments\" #titleText"))
        assertEquals("com.alsavex.myportal.modules.bookings.presentation.activities.BookingOverviewActivity", activityOf(previous))
    }

    @Test
    fun aBookingCountsByItsHolidayStatusAndCancelledOnesAreLeftOut() {
        // Anna is on holiday now (Current), and has another booking cancelled besides Hotel Dunas
        val bookings = backend.data.read("bookings")!!.asJsonObject
        val anna = bookings.getAsJsonArray("anna@example.nl")
        // Deep copies of the first booking, so changing a copy leaves the original untouched; this
        // one is marked as on holiday now.
        anna.add(anna[0].deepCopy().asJsonObject.apply {
            addProperty("bookingNumber", 70400001); addProperty("holidayStatus", "Current"); addProperty("departureDate", "2026-01-01T00:00:00")
            getAsJsonArray("bookingLocations")[0].asJsonObject.addProperty("accommodationName", "Hotel Now")
        })
        anna.add(anna[0].deepCopy().asJsonObject.apply {
            addProperty("bookingNumber", 70400002); addProperty("holidayStatus", "Cancelled")
            getAsJsonArray("bookingLocations")[0].asJsonObject.addProperty("accommodationName", "Hotel Gone")
        })
        backend.data.write("bookings", bookings)

        val screen = logIn()
        val now = screen.indexOf("\"Hotel Now\"")
        val upcoming = screen.indexOf("\"Hotel Cala Blava\"")
        // The holiday under way comes first, then the upcoming booking, then the previous one.
        assertTrue(screen, now > 0 && now < upcoming && upcoming < screen.indexOf("\"Elounda Bay Apartments\""))
        // Neither the sample's cancelled booking nor the new cancelled one is listed.
        assertTrue(screen, !screen.contains("Hotel Dunas") && !screen.contains("Hotel Gone"))
    }

    @Test
    fun theBookingsShownStayWhenTheAppOpensAgainAndTheBackendFails() {
        logIn()
        // Presses back while an activity is still shown, at most five times, leaving the app as a
        // user does.
        repeat(5) { if (activityOf(device.screen("back")) != null) device.play("back") }
        // The bookings data is replaced by a list of strings, so the app's next load of the
        // bookings fails.
        backend.data.write("bookings", listOf("the bookings service fails"))

        val screen = start()
        // Both bookings still show, taken from what the app stored at the first log-in.
        assertShows(screen, "\"Hotel Cala Blava\" #titleText", "\"Elounda Bay Apartments\" #titleText")
    }

    /** A pull on the list reloads the bookings from the backend, at most once a minute (of the phone's wall clock). */
    @Test
    fun pullingTheListReloadsTheBookingsOnceAMinuteHasPassed() {
        logIn()
        val bookings = backend.data.read("bookings")!!.asJsonObject
        bookings.getAsJsonArray("anna@example.nl")[0].asJsonObject.getAsJsonArray("bookingLocations")[0].asJsonObject
            .addProperty("accommodationName", "Hotel Cala Blava Mar")
        backend.data.write("bookings", bookings)

        // The first pull comes within a minute of the log-in's load, so the old name still shows.
        assertShows(play("pull:bookingsList"), "\"Hotel Cala Blava\" #titleText")
        // Sleeps half a second past a minute of real wall-clock time, so the next pull reloads.
        Thread.sleep(60_500)
        assertShows(play("pull:bookingsList"), "\"Hotel Cala Blava Mar\" #titleText")
    }
}
