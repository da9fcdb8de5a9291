/*
 * Loads the user's current and past bookings for the help booking list and uses a stored job to
 * decide whether another load may start. A successful load passes both lists to the view together
 * with the date taken when the presenter was created, and an error is forwarded as it is.
 * Selecting a booking opens the help screen for that booking number and publication code.
 */
package com.alsavex.myportal.modules.help.presentation.presenters

import android.content.Context
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.domain.usecases.CurrentAndPastBookingsUseCase
import com.alsavex.myportal.modules.help.presentation.views.BookingListHelpView
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.base.LoadingMvpPresenter
import com.welriria.core.utils.DateUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Date

class BookingListHelpPresenter(
    context: Context,
    private val myPortalNavigator: MyPortalNavigator,
    private val dispatchers: DispatcherProvider
) : LoadingMvpPresenter<BookingListHelpView.LoadingResponse, BookingListHelpView>(context) {

    private var currentAndPastBookingsJob: Job? = null

    /**
     * Captured once at construction, so a presenter kept alive past midnight still sends the
     * earlier date.
     */
    private val todayDate: Date = DateUtils.today

    override fun loadData() {
        // A new coroutine is launched and stored only when the check on the previous job passes;
        // otherwise this call does nothing.
        if (currentAndPastBookingsJob.isCompletedOrNull()) {
            currentAndPastBookingsJob = presenterScope.launch {
                // The when is an expression closed with exhaustive, so each Result subtype must
                // have a branch here.
                when (val resultBookings = CurrentAndPastBookingsUseCase(context, dispatchers).execute()) {
                    is Result.Success -> {
                        val currentBookings = resultBookings.data.currentBookings
                        val previousBookings = resultBookings.data.previousBookings

                        success(BookingListHelpView.LoadingResponse(todayDate, currentBookings, previousBookings))
                    }
                    is Result.Error -> error(resultBookings.exception)
                }.exhaustive
            }
        }
    }

    fun onBookingSelected(context: Context, bookingNumber: Long, publicationCode: String) {
        myPortalNavigator.navigateToHelp(context, bookingNumber, null, publicationCode)
    }
}
