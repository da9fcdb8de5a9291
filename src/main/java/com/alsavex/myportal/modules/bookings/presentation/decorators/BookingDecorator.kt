/*
 * Describes the values a booking screen reads for one booking: colors, icons, countdown text and
 * styling, departure date and title. Implementations must supply all of these. The two image URL
 * methods are shared defaults built from the booking's image URL.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.welriria.core.utils.ImageLoaderUtils
import com.welriria.core.utils.ImageSizeMediaServer
import java.util.Date

interface BookingDecorator {

    val booking: Booking

    @get:ColorInt
    val mainColor: Int

    @get:DrawableRes
    val mainIcon: Int

    /**
     * Today is passed in, so the countdown is measured from a date the caller chooses.
     */
    fun getCountdownText(context: Context, today: Date): String

    @get:DrawableRes
    val countdownIcon: Int

    @get:ColorInt
    val countdownIconColor: Int

    @get:ColorInt
    val countdownTextColor: Int

    @get:DrawableRes
    val countdownBackground: Int

    fun getCountdownIconVisibility(today: Date): Boolean

    fun getDepartureDate(today: Date): String

    val title: String

    /**
     * Returns null when the booking has no image URL. Otherwise it asks ImageLoaderUtils for the
     * BIG variant, and getSmallImageUrl does the same with THUMB.
     */
    fun getBigImageUrl(context: Context): String? {
        val url = booking.bookingImageUrl ?: return null
        return ImageLoaderUtils.getImageUrlMediaServer(context, url, ImageSizeMediaServer.BIG, false)
    }

    fun getSmallImageUrl(context: Context): String? {
        val url = booking.bookingImageUrl ?: return null
        return ImageLoaderUtils.getImageUrlMediaServer(context, url, ImageSizeMediaServer.THUMB, false)
    }
}
