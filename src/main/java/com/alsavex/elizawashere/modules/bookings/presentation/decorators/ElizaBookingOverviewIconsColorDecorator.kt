/*
 * Picks the left icon color for each button on the booking overview screen. The booking info and
 * destination buttons get null, and every other button gets the primary icon color resolved from
 * the given context.
 */
package com.alsavex.elizawashere.modules.bookings.presentation.decorators

import android.content.Context

import androidx.core.content.ContextCompat

import com.alsavex.elizawashere.R
import com.alsavex.myportal.modules.bookings.presentation.decorators.BookingOverviewIconsColorDecorator

class ElizaBookingOverviewIconsColorDecorator : BookingOverviewIconsColorDecorator {

    /**
     * Null is returned here, while most other buttons get a resolved color.
     */
    override fun getBookingInfoButtonLeftIconColor(context: Context): Int? {
        return null
    }

    override fun getHelpButtonLeftIconColor(context: Context): Int? {
        return ContextCompat.getColor(context, R.color.m_color__icon__primary)
    }

    override fun getTravelInfoButtonLeftIconColor(context: Context): Int? {
        return ContextCompat.getColor(context, R.color.m_color__icon__primary)
    }

    override fun getExtrasButtonLeftIconColor(context: Context): Int? {
        return ContextCompat.getColor(context, R.color.m_color__icon__primary)
    }

    override fun getAccommodationButtonLeftIconColor(context: Context): Int? {
        return ContextCompat.getColor(context, R.color.m_color__icon__primary)
    }

    /**
     * Declared as non-null Int, unlike the other methods, and it always resolves the primary icon
     * color.
     */
    override fun getExcursionsButtonLeftIconColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.m_color__icon__primary)
    }

    override fun getDestinationButtonLeftIconColor(context: Context): Int? {
        return null
    }

    override fun getDocumentsButtonLeftIconColor(context: Context): Int? {
        return ContextCompat.getColor(context, R.color.m_color__icon__primary)
    }
}
