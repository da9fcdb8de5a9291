/*
 * Type token for List<BookingsAppAlarmManager>; the subclass keeps the element type, which erasure
 * would drop.
 */
package com.alsavex.elizawashere

import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManager
import org.kodein.di.TypeReference

class BookingsAppAlarmManagerListTypeReference : TypeReference<List<BookingsAppAlarmManager>>()
