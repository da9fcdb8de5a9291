/*
 * Loads one booking, identified by bookingNumber, for the price overview and sends it to the view
 * through success, or the exception through error. A normal load and a forced background reload
 * share one private path. They differ only in the forceRequest flag given to BookingUseCase. Only
 * one load runs at a time.
 */
package com.alsavex.myportal.modules.bookings.presentation.presenters

import android.content.Context

import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingUseCase
import com.alsavex.myportal.modules.bookings.presentation.views.BookingPriceOverviewView
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.base.LoadingMvpPresenter

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BookingPriceOverviewPresenter(context: Context, private val bookingNumber: Long, private val dispatchers: DispatcherProvider = DefaultDispatcherProvider) : LoadingMvpPresenter<Booking, BookingPriceOverviewView>(context) {

    /**
     * The most recent load; null before the first call.
     */
    private var bookingJob: Job? = null

    override fun loadData() {
        loadData(false)
    }

    fun forceReloadInBackground() {
        loadData(true)
    }

    private fun loadData(forceRequest: Boolean) {
        // While a load is still running, any further call is dropped rather than queued, including
        // a forced reload that arrives during a normal load.
        if (bookingJob.isCompletedOrNull()) {
            bookingJob = presenterScope.launch {
                val bookingResult = BookingUseCase(context, bookingNumber, forceRequest, dispatchers).execute()

                when (bookingResult) {
                    is Result.Success -> success(bookingResult.data)

                    is Result.Error -> error(bookingResult.exception)
                }.exhaustive
            }
        }
    }
}
