/*
 * Defines the contract for the booking travel screen. The view is a LoadingMvpView typed on its
 * nested LoadingResponse, so the loaded travel data reaches it as one value rather than through
 * separate calls.
 */
package com.alsavex.myportal.modules.bookings.presentation.views

import com.alsavex.myportal.modules.bookings.domain.entities.Service
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceBus
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceBusTransfer
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceFlight
import com.welriria.core.presentation.base.LoadingMvpView
import java.util.Date

/**
 * View showing the travel information (flights, baggage, buses and transfers) of a booking.
 */
interface TravelInfoView : LoadingMvpView<TravelInfoView.LoadingResponse> {

    /**
     * Each travel category comes as an inbound and an outbound list, and either list may be empty.
     * transferAvailable is a flag separate from the two transfer lists, and today travels
     * alongside the booking data.
     */
    data class LoadingResponse(
        val publicationCode: String,
        val today: Date,
        val inboundFlights: List<ServiceFlight>,
        val outboundFlights: List<ServiceFlight>,
        val inboundFlightBaggage: List<Service>,
        val outboundFlightBaggage: List<Service>,
        val inboundBuses: List<ServiceBus>,
        val outboundBuses: List<ServiceBus>,
        val transferAvailable: Boolean,
        val inboundBusTransfers: List<ServiceBusTransfer>,
        val outboundBusTransfers: List<ServiceBusTransfer>
    )

}
