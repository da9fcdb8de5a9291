/*
 * Asks each given BookingsAppAlarmManager to delete the app alarms of bookings that are absent
 * from allBookings, then reports success.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManager
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class DeleteBookingAppAlarmsForNonExistingBookingsUseCase(private val allBookings: List<Booking>,
                                                          private val bookingsAppAlarmManagers: List<BookingsAppAlarmManager>,
                                                          dispatchers: DispatcherProvider) : UseCase<Unit>(dispatchers) {

    override val name: String
        get() = "DeleteBookingAppAlarmsForNonExistingBookingsUseCase"

    override suspend fun process(): Result<Unit> {
        // Every manager receives the same full list. With an empty manager list nothing runs, and
        // nothing here turns a manager failure into Result.Error.
        bookingsAppAlarmManagers.forEach {
            it.deleteAppAlarmsForNonExistingBookings(allBookings)
        }
        return Result.Success(Unit)
    }
}
