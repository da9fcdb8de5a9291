/*
 * Configures the shared DataStrategy for bookings with a 30-minute expiration and a 60-minute
 * fatal expiration, so the fatal limit is twice the normal one.
 */
package com.alsavex.myportal.modules.bookings.data.strategy

import android.content.Context
import com.welriria.core.data.strategy.DataStrategy

internal class BookingsDataStrategy(context: Context) : DataStrategy(context, BOOKINGS_EXPIRATION_TIME_IN_MINUTES, BOOKINGS_FATAL_EXPIRATION_TIME_IN_MINUTES) {
    companion object {
        private const val BOOKINGS_EXPIRATION_TIME_IN_MINUTES = 30
        private const val BOOKINGS_FATAL_EXPIRATION_TIME_IN_MINUTES = 60
    }
}
