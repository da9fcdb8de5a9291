/*
 * Loads bookings and vouchers through BookingsDataProvider and republishes each provider response
 * as a UseCaseResult holding two domain lists. process starts the request with the chosen policy,
 * and the anonymous callback turns successful responses into a result through buildResult while
 * forwarding failures as errors. Callers read the lists back only through the companion retrieve
 * functions, because the map keys are private.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases.old

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.mappers.DBBookingToBookingMapper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingsAndVouchers
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.domain.mappers.DBVoucherToVoucherMapper
import com.welriria.core.data.DataProviderCallback
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.DataProviderResponse
import com.welriria.core.domain.usecase.DataProviderResponseUtils
import com.welriria.core.domain.usecase.UseCase
import com.welriria.core.domain.usecase.UseCaseResult

@Deprecated(message = "Old use case which uses threads, use the new one with coroutines")
class AllBookingsAndVouchersUseCase(
    id: Int = 1,
    context: Context?,
    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED
) : UseCase(id, (context)) {

    /**
     * Successful responses reach publishSuccess, and updated ones reach publishUpdate, so a
     * listener can get a first result and later a refreshed one built the same way. onComplete is
     * relayed on its own as publishComplete.
     */
    override fun process() {
        BookingsDataProvider(context).getBookingsAndVouchers(
            policy,
            object : DataProviderCallback<DataProviderResponse<DBBookingsAndVouchers?>> {
                override fun onSuccess(response: DataProviderResponse<DBBookingsAndVouchers?>) {
                    // A response delivered to onSuccess can still carry a failure, so it is
                    // checked here and sent on as an error instead of a result.
                    if (DataProviderResponseUtils.isSuccess(response)) {
                        val result = buildResult(response.data)
                        publishSuccess(result)
                    } else {
                        publishError(DataProviderResponseUtils.getException(response))
                    }
                }

                override fun onUpdated(response: DataProviderResponse<DBBookingsAndVouchers?>) {
                    if (DataProviderResponseUtils.isSuccess(response)) {
                        val result = buildResult(response.data)
                        publishUpdate(result)
                    } else {
                        publishError(DataProviderResponseUtils.getException(response))
                    }
                }

                override fun onError(response: DataProviderResponse<DBBookingsAndVouchers?>) {
                    publishError(DataProviderResponseUtils.getException(response))
                }

                override fun onComplete() {
                    publishComplete()
                }
            })
    }

    /**
     * A null payload yields two empty lists rather than no result, so both keys are always set on
     * the returned UseCaseResult.
     */
    private fun buildResult(dbBookingsAndVouchers: DBBookingsAndVouchers?): UseCaseResult {
        // Mapping to domain entities
        val bookings = if (dbBookingsAndVouchers != null) {
            DBBookingToBookingMapper().map(dbBookingsAndVouchers.bookings)
        } else {
            emptyList()
        }
        val vouchers = if (dbBookingsAndVouchers != null) {
            DBVoucherToVoucherMapper().map(dbBookingsAndVouchers.vouchers)
        } else {
            emptyList()
        }

        return UseCaseResult()
            .putObject(RESULT_ALL_BOOKINGS, bookings)
            .putObject(RESULT_VOUCHERS, vouchers)
    }

    companion object {
        private const val RESULT_ALL_BOOKINGS = "RESULT_ALL_BOOKINGS"
        private const val RESULT_VOUCHERS = "RESULT_VOUCHERS"

        /**
         * Both helpers return null when the result itself is null, so callers must handle that
         * case as well as an empty list.
         */
        fun retrieveAllBookings(result: UseCaseResult?) = result?.getList<Booking>(RESULT_ALL_BOOKINGS)

        fun retrieveVouchers(result: UseCaseResult?) = result?.getList<Voucher>(RESULT_VOUCHERS)
    }
}
