/*
 * Loads bookings and vouchers through BookingsDataProvider and splits the mapped bookings by
 * holiday status into a current list and a past list. Each list is sorted with
 * BookingDepartureDateComparator and stored with the mapped vouchers in one UseCaseResult. process
 * relays the provider callbacks to publishSuccess, publishUpdate, publishError and
 * publishComplete. The companion functions read the lists back by their private keys.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases.old

import android.content.Context

import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.comparators.BookingDepartureDateComparator
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.entities.BookingHolidayStatus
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

@Deprecated(
message = "Old use case which uses threads, use the new one with coroutines",
replaceWith = ReplaceWith(
"com.alsavex.myportal.modules.bookings.domain.usecases.CurrentAndPastBookingsUseCase"
)
)
class CurrentAndPastBookingsUseCase(
    id: Int = 1,
    context: Context?,
    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED
) : UseCase(id, (context)) {

    /**
     * Each successful callback runs buildResult on its own payload, so an update carries a
     * complete fresh split and is not merged with an earlier result.
     */
    override fun process() {
        BookingsDataProvider(context).getBookingsAndVouchers(
            policy,
            object : DataProviderCallback<DataProviderResponse<DBBookingsAndVouchers?>> {
                override fun onSuccess(response: DataProviderResponse<DBBookingsAndVouchers?>) {
                    // A response delivered to onSuccess can still report failure, so it is checked
                    // here and published as an error instead of a result.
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
     * Both lists are filtered from the same mapped bookings. A booking with status CURRENT,
     * UPCOMING or PAST lands in exactly one list, and any other status lands in neither. A null
     * payload gives three empty lists.
     */
    private fun buildResult(dbBookingsAndVouchers: DBBookingsAndVouchers?): UseCaseResult {
        // Mapping to domain entities
        val bookings = if (dbBookingsAndVouchers != null) {
            DBBookingToBookingMapper().map(dbBookingsAndVouchers.bookings)
        } else {
            emptyList()
        }

        val currentBookings = getCurrentBookingsList(bookings)
        val previousBookings = getPreviousBookingsList(bookings)
        val vouchers = getVouchersList(dbBookingsAndVouchers)

        return UseCaseResult()
            .putObject(RESULT_CURRENT_BOOKINGS, currentBookings)
            .putObject(RESULT_PREVIOUS_BOOKINGS, previousBookings)
            .putObject(RESULT_VOUCHERS, vouchers)
    }

    /**
     * Current and upcoming holidays share one list, which is then sorted in place with second
     * argument 0, where the past list uses 1.
     */
    private fun getCurrentBookingsList(bookings: List<Booking>): List<Booking> {
        val currentBookings: MutableList<Booking> = ArrayList()
        for (b in bookings) {
            if (b.holidayStatus == BookingHolidayStatus.CURRENT || b.holidayStatus == BookingHolidayStatus.UPCOMING) {
                currentBookings.add(b)
            }
        }
        BookingDepartureDateComparator.sort(currentBookings, 0)
        return currentBookings
    }

    /**
     * The same in-place sort is used here with second argument 1 instead of the 0 used for current
     * bookings, and the sorted list itself is returned.
     */
    private fun getPreviousBookingsList(bookings: List<Booking>): List<Booking> {
        val previousBookings: MutableList<Booking> = ArrayList()
        for (b in bookings) {
            if (b.holidayStatus == BookingHolidayStatus.PAST) {
                previousBookings.add(b)
            }
        }
        BookingDepartureDateComparator.sort(previousBookings, 1)
        return previousBookings
    }

    /**
     * Either a null payload or a null vouchers field produces an empty list, so the vouchers entry
     * is never null.
     */
    private fun getVouchersList(dbBookingsAndVouchers: DBBookingsAndVouchers?) =
        dbBookingsAndVouchers?.vouchers?.let { DBVoucherToVoucherMapper().map(it) } ?: emptyList()

    companion object {
        private const val RESULT_CURRENT_BOOKINGS = "RESULT_CURRENT_BOOKINGS"
        private const val RESULT_PREVIOUS_BOOKINGS = "RESULT_PREVIOUS_BOOKINGS"
        private const val RESULT_VOUCHERS = "RESULT_VOUCHERS"

        fun retrieveCurrentBookings(result: UseCaseResult?) =
            result?.getList<Booking>(RESULT_CURRENT_BOOKINGS)

        fun retrievePreviousBookings(result: UseCaseResult?) =
            result?.getList<Booking>(RESULT_PREVIOUS_BOOKINGS)

        fun retrieveVouchers(result: UseCaseResult?) = result?.getList<Voucher>(RESULT_VOUCHERS)

        // Builds a combined list with current bookings first and past ones after, each in its own
        // sorted order. A null result or a missing entry adds nothing, so unlike the other helpers
        // this one never returns null.
        fun retrieveAllBookings(result: UseCaseResult?): List<Booking> {
            val allBookings = ArrayList<Booking>()
            allBookings.addAll(retrieveCurrentBookings(result) ?: emptyList())
            allBookings.addAll(retrievePreviousBookings(result) ?: emptyList())
            return allBookings
        }
    }
}
