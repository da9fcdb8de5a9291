/*
 * Shared base for the booking tests: a taller screen, and a helper that logs in and opens the
 * current booking's overview.
 */
package com.alsavex.elizawashere

import org.robolectric.annotation.Config

/** The app tests of a logged-in user's bookings. */
@Config(qualifiers = "w411dp-h1600dp") // the bookings list shows the bookings below the vouchers and benefits
abstract class BookingAppTest : ElizaAppTest() {

    protected fun openCurrentBooking(): String {
        logIn()
        return play("click:Hotel Cala Blava")
    }

}
