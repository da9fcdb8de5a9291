package com.alsavex.myportal.modules.bookings.alarms

import org.kodein.di.TypeReference

/**
 * Reference to the BookingsAppAlarmManagers Kodein types.
 */
class BookingsAppAlarmManagersTypeReference : TypeReference<List<BookingsAppAlarmManager>>()
