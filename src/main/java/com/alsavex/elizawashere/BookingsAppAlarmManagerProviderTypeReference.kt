/*
 * Captures the same List<BookingsAppAlarmManager> type as
 * BookingsAppAlarmManagerListTypeReference, under a separate class.
 */
package com.alsavex.elizawashere

import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManager
import org.kodein.di.TypeReference

class BookingsAppAlarmManagerProviderTypeReference : TypeReference<List<BookingsAppAlarmManager>>()
