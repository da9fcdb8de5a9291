package com.alsavex.elizawashere

import org.robolectric.annotation.Config

/** The app tests of a logged-in user's bookings. */
@Config(qualifiers = "w411dp-h1600dp") // the bookings list shows the bookings below the vouchers and benefits
abstract class BookingAppTest : ElizaAppTest() {

    /** Logs in; the bookings list once its bookings show (they sometimes arrive after the phone found the app idle). */
    protected fun logInToBookings(): String {
        var screen = logIn()
        repeat(3) {
            if (screen.contains("\"Hotel Cala Blava\"")) return screen
            device.settle()
            screen = device.screen("bookings")
        }
        return screen
    }

    protected fun openCurrentBooking(): String {
        logInToBookings()
        return play("click:Hotel Cala Blava")
    }

}
