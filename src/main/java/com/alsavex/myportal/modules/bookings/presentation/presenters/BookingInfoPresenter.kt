/*
 * Loads a booking with its accommodations, orders the accommodations by their dates, and gives the
 * view the booking, that ordered list and today's date. loadData launches the use case in
 * presenterScope. On success it builds a BookingAccommodationsDatesManager and keeps it, and
 * getAccommodationDates later reads from that stored manager. The remaining methods pass
 * navigation requests to MyPortalNavigator.
 */
package com.alsavex.myportal.modules.bookings.presentation.presenters

import android.content.Context
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingAndAccommodationsUseCase
import com.alsavex.myportal.modules.bookings.presentation.BookingAccommodationsDatesManager
import com.alsavex.myportal.modules.bookings.presentation.entities.AccommodationWithDates
import com.alsavex.myportal.modules.bookings.presentation.entities.BookingAccommodationsAndTodayResult
import com.alsavex.myportal.modules.bookings.presentation.views.BookingInfoView
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.base.LoadingRefreshMvpPresenter
import com.welriria.core.utils.DateUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Date

class BookingInfoPresenter(
    context: Context?,
    private val myPortalNavigator: MyPortalNavigator,
    private val bookingNumber: Long,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingRefreshMvpPresenter<BookingAccommodationsAndTodayResult, BookingInfoView>(context) {

    /**
     * Stores the current load, so loadData can skip starting another while isCompletedOrNull is
     * false.
     */
    private var bookingAndAccommodationsJob: Job? = null

    // Properties
    private val today: Date = DateUtils.today
    /**
     * This stays null until a load succeeds. Calling getAccommodationDates before that point makes
     * its !! throw a NullPointerException.
     */
    private var accommodationsManager: BookingAccommodationsDatesManager? = null

    override fun loadData() {
        if (bookingAndAccommodationsJob.isCompletedOrNull()) {
            bookingAndAccommodationsJob = presenterScope.launch {
                // Passes the refresh flag from the base presenter, so the use case knows whether
                // this load is a refresh.
                val result = BookingAndAccommodationsUseCase(
                    context,
                    bookingNumber,
                    isFromRefresh(),
                    dispatchers = dispatchers
                ).execute()
                when (result) {
                    is Result.Success -> with(result.data) {
                        // Each successful load replaces the manager, so getAccommodationDates
                        // always answers from the latest booking data.
                        accommodationsManager = BookingAccommodationsDatesManager(booking, accommodations)
                        // The ordered list shadows the unordered accommodations from result.data,
                        // so the view receives them in the manager's order.
                        val accommodations = accommodationsManager!!.getAccommodationsOrdered()
                        success(BookingAccommodationsAndTodayResult(booking, accommodations, today))
                    }
                    is Result.Error -> error(result.exception)
                }.exhaustive
            }
        }
    }

    // Page Actions
    fun onBookingPriceOverviewOpenAction(context: Context?, bookingNumber: Long?, publicationCode: String?) =
        myPortalNavigator.navigateToBookingPriceOverview(context!!, bookingNumber, publicationCode, true)

    /**
     * The context is force-unwrapped here, so a null context throws instead of navigating. The
     * remaining ids are passed on as nullable values.
     */
    fun onParticipantInfoOpenAction(
        context: Context?,
        participantName: String?,
        bookingNumber: Long?,
        participantId: Long?
    ) = myPortalNavigator.navigateToParticipantInfo(context!!, participantName, bookingNumber, participantId)

    //region Public Methods
    fun getAccommodationDates(accommodationId: Long): List<AccommodationWithDates> =
        accommodationsManager!!.getAccommodationDates(accommodationId)
    //endregion
}
