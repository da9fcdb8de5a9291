/*
 * Maps a booking extra's type to the string and drawable resources used to show it. Each getter
 * switches on the same type and yields null for UNKNOWN, so callers must handle a missing title,
 * subtitle or image.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.domain.entities.BookingExtra
import com.welriria.core.extensions.getExhaustive

class BookingExtraDecorator constructor(
    val extra: BookingExtra
) {

    @StringRes
    fun getTitleResource() : Int? {
        // The when is used as an expression with no else branch, so it must cover every Type.
        // Adding a new Type breaks the build until all three getters handle it.
        return when(extra.type) {
            BookingExtra.Type.TAXI_TO_AIRPORT -> R.string.bookings_extras_taxi_to_airport_title
            BookingExtra.Type.UNKNOWN -> null
        }.getExhaustive()
    }

    @StringRes
    fun getSubtitleResource() : Int? {
        return when(extra.type) {
            BookingExtra.Type.TAXI_TO_AIRPORT -> R.string.bookings_extras_taxi_to_airport_description
            BookingExtra.Type.UNKNOWN -> null
        }.getExhaustive()
    }

    @DrawableRes
    fun getImageResource() : Int? {
        return when(extra.type) {
            BookingExtra.Type.TAXI_TO_AIRPORT -> R.drawable.drawable__screen_extras_list__taxi_to_airport
            BookingExtra.Type.UNKNOWN -> null
        }.getExhaustive()
    }
}
