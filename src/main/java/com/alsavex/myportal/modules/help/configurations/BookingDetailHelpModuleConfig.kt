package com.alsavex.myportal.modules.help.configurations

import com.welriria.core.extensions.addHours
import java.util.Date

/**
 * Open so the help visibility windows can be overridden; each check takes the current date as a
 * parameter rather than reading the clock.
 */
open class BookingDetailHelpModuleConfig {

    /**
     * Strict comparison: a todayDate equal to bookingEndDate still returns false.
     */
    open fun showCustomerService(todayDate: Date, bookingEndDate: Date): Boolean {
        return todayDate.after(bookingEndDate)
    }

    // Shown from 96 hours before the booking starts until the booking ends
    open fun showContactCenter(todayDate: Date, bookingStartDate: Date, bookingEndDate: Date): Boolean {
        // Both bounds are exclusive, so exactly 96 hours before the start and the end instant
        // itself are outside the window.
        return todayDate.after(bookingStartDate.addHours(-96)) && todayDate.before(bookingEndDate)
    }

    // Shown from 72 hours before the booking starts until the booking ends
    open fun showTravelGuides(todayDate: Date, bookingStartDate: Date, bookingEndDate: Date): Boolean {
        return todayDate.after(bookingStartDate.addHours(-72))  && todayDate.before(bookingEndDate)
    }
}
