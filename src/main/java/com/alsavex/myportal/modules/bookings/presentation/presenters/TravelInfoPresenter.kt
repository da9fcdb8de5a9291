/*
 * Loads one booking by its number and turns it into the travel-info screen state. loadData
 * launches a coroutine in presenterScope that runs BookingUseCase. On success it passes a
 * LoadingResponse built from the booking's flight, baggage, bus and transfer lists to success; on
 * failure it passes the exception to error. bookingJob makes sure a new load starts only when no
 * earlier one is still running. The presenter also forwards link and map requests to the navigator
 * and IntentUtils.
 */
package com.alsavex.myportal.modules.bookings.presentation.presenters

import android.content.Context
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingUseCase
import com.alsavex.myportal.modules.bookings.presentation.views.TravelInfoView
import com.alsavex.myportal.modules.bookings.presentation.views.TravelInfoView.LoadingResponse
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.base.LoadingMvpPresenter
import com.welriria.core.utils.DateUtils
import com.welriria.core.utils.IntentUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein

class TravelInfoPresenter(
    context: Context,
    private val myPortalNavigator: MyPortalNavigator,
    private val bookingNumber: Long,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
): LoadingMvpPresenter<LoadingResponse, TravelInfoView>(context), KodeinAware {

    override val kodein by kodein(context)

    /**
     * Handle of the current load; loadData checks it so that repeated calls do not start
     * overlapping loads.
     */
    private var bookingJob: Job? = null
    /**
     * Read once when the presenter is created, so every response it builds carries this same date
     * however late a load runs.
     */
    private val today = DateUtils.today

    fun openExternalLinkAction(context: Context, link: String?) {
        // A null link is ignored and nothing is opened.
        if (link == null) return
        myPortalNavigator.navigateToInAppBrowser(context, link)
    }

    fun openMaps(context: Context, label: String, latitude: Double, longitude: Double) {
        IntentUtils.openMaps(context, label, latitude, longitude)
    }

    override fun loadData() {
        // Launches only when there is no job yet or the previous one has completed; a call made
        // while a load is still running is dropped.
        if (bookingJob.isCompletedOrNull()) {
            bookingJob = presenterScope.launch {
                // A fresh use case is built for each load and given the presenter's dispatcher
                // provider.
                val uc = BookingUseCase(context, bookingNumber, dispatchers = dispatchers)
                when(val result = uc.execute()) {
                    is Result.Success -> {
                        val publicationCode = result.data.publicationCode
                        val booking = result.data
                        success(buildLoadingResponse(publicationCode, booking))
                    }
                    is Result.Error -> error(result.exception)
                }.exhaustive
            }
        }
    }

    /**
     * Every missing list is replaced with an empty one so the view always gets non-null
     * collections, and hasTransfers falls back to false; the booking passed from loadData is the
     * use case's data.
     */
    private fun buildLoadingResponse(publicationCode: String, booking: Booking?): LoadingResponse {
        val inboundFlights = booking?.inboundFlights ?: mutableListOf()
        val inboundBaggageServices = booking?.inboundBaggageServices ?: mutableListOf()
        val outboundFlights = booking?.outboundFlights ?: mutableListOf()
        val outboundBaggageServices = booking?.outboundBaggageServices ?: mutableListOf()
        val inboundBuses = booking?.inboundBuses ?: mutableListOf()
        val outboundBuses = booking?.outboundBuses ?: mutableListOf()
        // Transfers are ordered by pickupTime, so pickups at 10:00 and 08:30 come out as 08:30,
        // then 10:00.
        val inboundBusTransfers = booking?.inboundBusTransfers?.sortedBy { it.pickupTime } ?: emptyList()
        val outboundBusTransfers = booking?.outboundBusTransfers?.sortedBy { it.pickupTime } ?: emptyList()
        val hasTransfers= booking?.hasTransfers() ?: false

        return LoadingResponse(
            publicationCode = publicationCode,
            today = today,
            inboundFlights = inboundFlights,
            outboundFlights = outboundFlights,
            inboundFlightBaggage = inboundBaggageServices,
            outboundFlightBaggage = outboundBaggageServices,
            inboundBuses = inboundBuses,
            outboundBuses = outboundBuses,
            transferAvailable = hasTransfers,
            inboundBusTransfers = inboundBusTransfers,
            outboundBusTransfers = outboundBusTransfers
        )
    }
}
