/*
 * Configures the shared DataStrategy for booking extras with a 15-minute expiration and a
 * 1440-minute (24-hour) fatal expiration, both fixed in the companion object.
 */
package com.alsavex.myportal.modules.bookings.data.strategy

import android.content.Context
import com.welriria.core.data.strategy.DataStrategy

internal class BookingExtrasDataStrategy(context: Context) : DataStrategy(
    context,
    BOOKING_EXTRAS_EXPIRATION_TIME_IN_MINUTES,
    BOOKING_EXTRAS_FATAL_EXPIRATION_TIME_IN_MINUTES
) {
    companion object {
        private const val BOOKING_EXTRAS_EXPIRATION_TIME_IN_MINUTES = 15
        private const val BOOKING_EXTRAS_FATAL_EXPIRATION_TIME_IN_MINUTES = 1440
    }
}
