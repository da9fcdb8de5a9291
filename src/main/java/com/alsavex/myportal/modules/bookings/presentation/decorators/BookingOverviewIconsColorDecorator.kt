/*
 * Declares a left-icon color for each button of a booking overview screen, each resolved with a
 * Context. Only the excursions color is non-null and marked as a color int; the others may return
 * null.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators

import android.content.Context
import androidx.annotation.ColorInt

interface BookingOverviewIconsColorDecorator {
    fun getTravelInfoButtonLeftIconColor(context: Context): Int?
    fun getBookingInfoButtonLeftIconColor(context: Context): Int?
    @ColorInt
    fun getExcursionsButtonLeftIconColor(context: Context): Int
    fun getAccommodationButtonLeftIconColor(context: Context): Int?
    fun getDocumentsButtonLeftIconColor(context: Context): Int?
    fun getDestinationButtonLeftIconColor(context: Context): Int?
    fun getExtrasButtonLeftIconColor(context: Context): Int?
    fun getHelpButtonLeftIconColor(context: Context): Int?
}
