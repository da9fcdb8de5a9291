/*
 * Lets the callback-driven use case imported as OldCurrentAndPastBookingsUseCase be awaited from a
 * coroutine. It collects that use case's current bookings, previous bookings and vouchers into one
 * Response. process suspends, builds the old use case with the same context and policy, and
 * registers a listener that reads the three lists from the callback's UseCaseResult. It then
 * starts the old use case with execute.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.old.CurrentAndPastBookingsUseCase as OldCurrentAndPastBookingsUseCase
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.domain.usecase.UseCaseContinuationCallbacks
import com.welriria.core.domain.usecase.UseCaseResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

import kotlin.coroutines.suspendCoroutine

class CurrentAndPastBookingsUseCase(private val context: Context,
                                    dispatchers: DispatcherProvider,
                                    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED) : UseCase<CurrentAndPastBookingsUseCase.Response>(dispatchers) {

    data class Response(val currentBookings: List<Booking>,
                        val previousBookings: List<Booking>,
                        val vouchers: List<Voucher>) {
        /**
         * Built on the first read and cached after that, with current bookings first and then
         * previous ones. The list is sized for both, so 2 current and 3 previous give 5 entries in
         * that order.
         */
        val allBookings: List<Booking> by lazy {
            ArrayList<Booking>(currentBookings.size + previousBookings.size).apply {
                addAll(currentBookings)
                addAll(previousBookings)
            }
        }
    }

    override val name: String
        get() = "CurrentAndPastBookingsUseCase"

    override suspend fun process(): Result<Response> {
        // Bridges the callback-based legacy use case into a suspending call
        return suspendCoroutine {
            val capbuc = OldCurrentAndPastBookingsUseCase(context = context, policy = policy)
            capbuc.setOnSuccessUpdateErrorCompletedListener(UseCaseContinuationCallbacks(continuation = it) { r: UseCaseResult ->
                val currentBookings = OldCurrentAndPastBookingsUseCase.retrieveCurrentBookings(r) ?: emptyList()
                val previousBookings = OldCurrentAndPastBookingsUseCase.retrievePreviousBookings(r) ?: emptyList()
                val vouchers = OldCurrentAndPastBookingsUseCase.retrieveVouchers(r) ?: emptyList()
                Response(currentBookings, previousBookings, vouchers).toSuccessOrNotFoundResult()
            })
            // The listener is registered before execute, so it is in place by the time the old use
            // case runs. The continuation is resumed through UseCaseContinuationCallbacks.
            capbuc.execute()
        }
    }
}
