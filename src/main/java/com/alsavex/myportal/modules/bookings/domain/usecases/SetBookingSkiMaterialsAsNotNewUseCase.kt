/*
 * Marks the ski materials of one booking as no longer new via the bookings data provider,
 * publishes SetBookingSkiMaterialsAsNotNew on the EventBus when that succeeds, and returns the
 * provider's Result unchanged.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context
import com.alsavex.myportal.events.SetBookingSkiMaterialsAsNotNew
import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.eventbus.EventBus

internal class SetBookingSkiMaterialsAsNotNewUseCase(
    private val context: Context,
    private val bookingNumber: Long,
    dispatchers: DispatcherProvider
) : UseCase<Unit>(dispatchers) {

    override val name = "SetBookingSkiMaterialsAsNotNewUseCase"

    override suspend fun process(): Result<Unit> {
        // There is no argument check here: any Long booking number goes straight to the provider.
        val result = BookingsDataProvider(context).setBookingSkiMaterialsAsNotNew(bookingNumber)
        if (result is Result.Success) {
            EventBus.publish(SetBookingSkiMaterialsAsNotNew)
        }
        return result
    }

}
