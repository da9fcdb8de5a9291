/*
 * Sets which help options appear on a booking's detail screen. The contact center is always shown,
 * and customer service and travel guides are never shown, whatever the dates.
 */
package com.alsavex.elizawashere.modules.help.presentation.configurations

import com.alsavex.myportal.modules.help.configurations.BookingDetailHelpModuleConfig

import java.util.Date

class ElizaBookingDetailHelpModuleConfig : BookingDetailHelpModuleConfig() {
    override fun showContactCenter(todayDate: Date, bookingStartDate: Date, bookingEndDate: Date): Boolean = true
    override fun showCustomerService(todayDate: Date, bookingEndDate: Date): Boolean = false
    override fun showTravelGuides(todayDate: Date, bookingStartDate: Date, bookingEndDate: Date): Boolean = false
}
