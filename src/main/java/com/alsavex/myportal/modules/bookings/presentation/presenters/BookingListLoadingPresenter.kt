/*
 * Loads the booking list screen's data. One coroutine runs the current-and-past bookings use case
 * and then the benefits use case, one after the other. It then either hands the combined response
 * to the view through success or passes the bookings error to error. After a successful load, it
 * starts a separate job to remove app alarms for bookings that no longer exist. That job uses the
 * tag-injected alarm managers.
 */
package com.alsavex.myportal.modules.bookings.presentation.presenters

import android.content.Context

import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManager
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.CurrentAndPastBookingsUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.DeleteBookingAppAlarmsForNonExistingBookingsUseCase
import com.alsavex.myportal.modules.bookings.presentation.views.BookingListLoadingView
import com.alsavex.myportal.modules.users.domain.usecases.GetBenefitsUseCase
import com.alsavex.myportal.modules.users.domain.entities.Benefit
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.launchNonCancellable
import com.welriria.core.presentation.base.LoadingMvpPresenter

import kotlinx.coroutines.launch

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class BookingListLoadingPresenter(context: Context, private val dispatchers: DispatcherProvider = DefaultDispatcherProvider) : LoadingMvpPresenter<BookingListLoadingView.LoadingResponse, BookingListLoadingView>(context), KodeinAware {

    override val kodein by kodein(context)

    /**
     * Resolved through Kodein from the context's container by tag; the delegate looks it up on
     * first use, which is in the cleanup job.
     */
    private val bookingsAppAlarmManagers by instance<List<BookingsAppAlarmManager>>(tag = "DI_BOOKINGS_MODULE_APP_ALARMS")

    override fun loadData() {
        presenterScope.launch {
            val currentAndPastBookingsResult = CurrentAndPastBookingsUseCase(context, dispatchers).execute()
            // Benefits are fetched even when the bookings call has failed, but their result is
            // read only in the success branch.
            val benefitsResult = GetBenefitsUseCase(context, dispatchers).execute()
            when (currentAndPastBookingsResult) {
                is Result.Success -> {
                    val currentBookings = currentAndPastBookingsResult.data.currentBookings
                    val pastBookings = currentAndPastBookingsResult.data.previousBookings
                    val vouchers = currentAndPastBookingsResult.data.vouchers
                    val allBookings = currentAndPastBookingsResult.data.allBookings
                    // A failed benefits call or null data becomes an empty list, so only a
                    // bookings failure reaches error.
                    val benefits = (benefitsResult as? Result.Success<List<Benefit>?>)?.data ?: listOf()
                    // Starts its own job and returns at once, so success is emitted without
                    // waiting for alarm cleanup.
                    deleteAppAlarmsForNonExistingBookings(allBookings)
                    success(BookingListLoadingView.LoadingResponse(currentBookings, pastBookings, vouchers, benefits))
                }

                is Result.Error -> error(currentAndPastBookingsResult.exception)
            }.exhaustive
        }
    }

    private fun deleteAppAlarmsForNonExistingBookings(allBookings: List<Booking>?) {
        presenterScope.launchNonCancellable {
            // A null or empty bookings list skips cleanup, so an empty result never leads the use
            // case to delete alarms.
            if (!allBookings.isNullOrEmpty()) {
                DeleteBookingAppAlarmsForNonExistingBookingsUseCase(allBookings,bookingsAppAlarmManagers, dispatchers).execute()
            }
        }
    }
}
