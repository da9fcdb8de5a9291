/*
 * Tells whether an alarm belongs to the bookings module by comparing its module name with
 * "bookings", ignoring case.
 */
package com.alsavex.myportal.modules.bookings.alarms.extensions

import com.alsavex.myportal.modules.alarms.domain.entities.AppAlarm

fun AppAlarm.isBookingsModule() = module.equals("bookings", true)
