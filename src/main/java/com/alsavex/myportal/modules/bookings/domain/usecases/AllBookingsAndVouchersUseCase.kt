/*
 * Runs the older callback-based bookings-and-vouchers use case inside a coroutine use case and
 * turns its callback result into a Result<Response>. process suspends, builds the legacy use case
 * with the stored context and policy, attaches callbacks that hold the suspended continuation, and
 * then starts it. The success callback reads bookings and vouchers out of the legacy UseCaseResult
 * and pairs them in one Response.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.domain.usecase.UseCaseContinuationCallbacks
import com.welriria.core.domain.usecase.UseCaseResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider

import kotlin.coroutines.suspendCoroutine

/**
 * policy defaults to RELAXED and is passed straight to the legacy use case, while dispatchers goes
 * only to the base UseCase.
 */
class AllBookingsAndVouchersUseCase(
    private val context: Context,
    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED,
    dispatchers: DispatcherProvider
) : com.welriria.core.domain.usecase.coroutines.UseCase<AllBookingsAndVouchersUseCase.Response>(dispatchers) {

    override val name: String = "BookingUseCase"

    /**
     * Both lists come from the same legacy result, so a Response is built only when both can be
     * retrieved.
     */
    data class Response(val allBookings: List<Booking>, val vouchers: List<Voucher>)

    override suspend fun process(): Result<Response> {
        // Bridges the callback-based legacy use case into a coroutine.
        return suspendCoroutine { continuation ->
            val abavuc = com.alsavex.myportal.modules.bookings.domain.usecases.old.AllBookingsAndVouchersUseCase(
                1,
                context,
                policy,
            ).apply {
                // The listener is attached inside apply, before execute runs, so it is in place
                // before any callback can fire. It receives the continuation that process is
                // suspended on.
                setOnSuccessUpdateErrorCompletedListener(
                    UseCaseContinuationCallbacks(
                        continuation = continuation,
                        onSuccess = { useCaseResult: UseCaseResult ->
                            val allBookings = com.alsavex.myportal.modules.bookings.domain.usecases.old.AllBookingsAndVouchersUseCase.retrieveAllBookings(useCaseResult)
                            val vouchers = com.alsavex.myportal.modules.bookings.domain.usecases.old.AllBookingsAndVouchersUseCase.retrieveVouchers(useCaseResult)
                            if (allBookings != null && vouchers != null)
                                Response(allBookings = allBookings, vouchers = vouchers).toSuccessOrNotFoundResult()
                            else
                                Result.Error(error = NotFoundException())
                        }
                    )
                )
            }
            // The legacy use case is started only after the listener is set, and process stays
            // suspended until the continuation is resumed.
            abavuc.execute()
        }
    }
}
