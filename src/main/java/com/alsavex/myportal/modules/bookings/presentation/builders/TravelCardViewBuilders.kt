/*
 * Builds the travel-info cards for flights, transfers and buses, and returns each card to the
 * caller without adding it to the root. Every build method gets a card and its inner container
 * from inflateCard, sets the header title and icon, and then fills the container. It adds an
 * empty-state row when there are no items; otherwise it adds one view per item with dividers
 * between them, and for flights and buses it ends with a divider and an info row. The item views
 * take their text from decorator objects built with the shared context and locale. The
 * constructor's today, publicationCode and bookingsConfigurations drive only the flight check-in
 * section, and button clicks go back to the caller through the two listener interfaces.
 */
package com.alsavex.myportal.modules.bookings.presentation.builders

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.alsavex.myportal.R
import com.alsavex.myportal.common.CardContentViewBuilder
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.bookings.domain.comparators.BookingServiceBusDateComparator
import com.alsavex.myportal.modules.bookings.domain.comparators.BookingServiceFlightDateComparator
import com.alsavex.myportal.modules.bookings.domain.entities.Service
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceBus
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceBusTransfer
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceFlight
import com.alsavex.myportal.modules.bookings.presentation.decorators.BaggageServiceDecorator
import com.alsavex.myportal.modules.bookings.presentation.decorators.BusDecorator
import com.alsavex.myportal.modules.bookings.presentation.decorators.FlightDecorator
import com.alsavex.myportal.modules.bookings.presentation.decorators.FlightDecoratorNoCheckIn
import com.alsavex.myportal.modules.bookings.presentation.decorators.ParticipantDecorator
import com.alsavex.myportal.modules.bookings.presentation.decorators.TransferDecorator
import com.alsavex.myportal.modules.bookings.presentation.fragments.TravelInfoFragment.TravelDirection
import com.welriria.core.extensions.getOrDefault
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSCard

import java.util.Date
import java.util.Locale

/**
 * Holds the values shared by every card it builds. today is the reference date for check-in text
 * and button visibility, and publicationCode is the key used to read the check-in link from
 * bookingsConfigurations.
 */
internal class TravelCardViewBuilders(
    private val context: Context,
    private val inflater: LayoutInflater,
    private val today: Date,
    private val publicationCode: String,
    private val locale: Locale,
    private val bookingsConfigurations: BookingsConfigurations
) {

    /**
     * Items appear in this order: flight, then its check-in block when shown, with a divider
     * between consecutive flights. After the flights come one divider, the baggage row and another
     * divider when flightBaggage is non-null, and finally the info row. For example, two flights
     * with check-in give flight A, divider, check-in A, divider, flight B, divider, check-in B,
     * divider, then the baggage and info rows.
     */
    fun buildFlights(
        root: ViewGroup,
        flights: List<ServiceFlight>,
        flightBaggage: List<Service>?,
        emptyText: String,
        direction: TravelDirection,
        contactDomain: String,
        checkInLink: String?,
        onButtonClickListener: OnFlightButtonClickListener
    ): CardView {

        val cardPair = inflateCard(inflater, root)
        val card = cardPair.first
        val contentContainer = cardPair.second
        val info = context.getString(R.string.bookings_travel_info_flight_card_info)

        card.headerTitle = context.getString(R.string.bookings_travel_info_flight_card_title)
        card.setHeaderRightView(R.drawable.icon__screen_travel_info__flight)

        if (flights.isEmpty()) {
            addEmpty(inflater, contentContainer, emptyText)
        } else {
            // The same list instance is sorted and then iterated, so the order set by the
            // comparator is the order shown on the card.
            BookingServiceFlightDateComparator.sort(flights, 0)
            flights.forEachIndexed { index, flight ->
                // Add flight item, followed by the check-in section when a check-in link is available
                if (index > 0) addDivider(inflater, contentContainer)
                addFlight(inflater, contentContainer, flight)
                addFlightCheckInWithDivider(inflater, contentContainer, flight, contactDomain, checkInLink, onButtonClickListener)
            }
        }

        addDivider(inflater, contentContainer)

        // Only null skips the baggage section; an empty list still adds the baggage row and its
        // divider.
        flightBaggage?.let {
            addFlightBaggage(inflater, contentContainer, it)
            addDivider(inflater, contentContainer)
        }

        addInfo(inflater, contentContainer, info)
        return card
    }

    fun buildTransfer(
        root: ViewGroup,
        transfers: List<ServiceBusTransfer>,
        emptyText: String,
        onButtonClickListener: OnTransferButtonClickListener
    ): CardView {
        val cardPair = inflateCard(inflater, root)
        val card = cardPair.first
        val contentContainer = cardPair.second
        card.headerTitle = context.getString(R.string.bookings_travel_info_transfer_card_title)
        // The bus icon is used for an empty list or when any transfer is of type TRANSFER, and the
        // car icon only when the list is non-empty and none is. For example, [PRIVATE, TRANSFER]
        // gives the bus icon.
        if (transfers.isEmpty() || transfers.any { it.transferType == ServiceBusTransfer.TransferType.TRANSFER }) {
            card.setHeaderRightView(R.drawable.icon__screen_travel_info__bus)
        } else {
            card.setHeaderRightView(R.drawable.icon__screen_travel_info__car)
        }

        if (transfers.isEmpty()) {
            addEmpty(inflater, contentContainer, emptyText)
        } else {
            transfers.forEachIndexed { index, transfer ->
                if (index > 0) addDivider(inflater, contentContainer)

                addTransfer(
                    layoutInflater = inflater,
                    container = contentContainer,
                    transferDecorator = TransferDecorator(context, locale, transfer),
                    onButtonClickListener = onButtonClickListener
                )
            }
        }
        return card
    }

    /**
     * A null bus list is treated the same as an empty one, and the divider and info row are added
     * in both cases.
     */
    fun buildBuses(
        root: ViewGroup,
        buses: List<ServiceBus>?,
        emptyText: String,
        infoText: String
    ): CardView {
        val cardPair = inflateCard(inflater, root)
        val card = cardPair.first
        val contentContainer = cardPair.second

        card.headerTitle = context.getString(R.string.bookings_travel_info_bus_card_title)
        card.setHeaderRightView(R.drawable.icon__screen_travel_info__bus)

        if (buses.isNullOrEmpty()) {
            addEmpty(inflater, contentContainer, emptyText)
        } else {
            // After the isNullOrEmpty check, buses is smart-cast to non-null here.
            BookingServiceBusDateComparator.sort(buses, 0)
            buses.forEachIndexed { index, bus ->
                if (index > 0) addDivider(inflater, contentContainer)
                addBus(inflater, contentContainer, bus)
            }
        }

        addDivider(inflater, contentContainer)
        addInfo(inflater, contentContainer, infoText)

        return card
    }

    // region card item add

    private fun inflateCard(layoutInflater: LayoutInflater, cardContainer: ViewGroup): Pair<MDSCard, ViewGroup> {
        // attachToRoot is false, so the root is used only to resolve layout params, and the caller
        // must add the returned card itself.
        val card = layoutInflater.inflate(R.layout.partial_travel_info_card_card, cardContainer, false) as MDSCard
        val contentContainer = card.findViewById<ViewGroup>(R.id.travelCardLayout)
        return Pair(card, contentContainer)
    }

    /**
     * Inflates one transfer row, appends it to the container and then fills its date, pickup,
     * status, remarks and participant sections from the decorator and its underlying transfer.
     */
    private fun addTransfer(
        layoutInflater: LayoutInflater,
        container: ViewGroup,
        transferDecorator: TransferDecorator,
        onButtonClickListener: OnTransferButtonClickListener
    ) {
        val transferView = layoutInflater.inflate(R.layout.partial_travel_info_transfer_card_transfer, container, false)
        container.addView(transferView)
        val transfer = transferDecorator.transfer

        // header (date)
        transferView.findViewById<TextView>(R.id.transferCardDateText).apply {
            text = transferDecorator.pickUpDate.capitalize()
            // Blank text, such as whitespace only, hides the date header instead of leaving an
            // empty gap.
            visibility = if (text.isNotBlank()) View.VISIBLE else View.GONE
        }

        // transfer details
        transferView.findViewById<TextView>(R.id.transferCardPickUpTime).apply {
            text = transferDecorator.pickUpTime
            visibility = if (text.isNotBlank()) View.VISIBLE else View.GONE
        }
        transferView.findViewById<TextView>(R.id.transferCardPickUpLocation).apply {
            text = transferDecorator.pickUpLocation
            visibility = if (text.isNotBlank()) View.VISIBLE else View.GONE
        }


        // footer (status / actions)
        val cancelledStatusTextView = transferView.findViewById<TextView>(R.id.transferCardCancelled)
        val getMeThereButton = transferView.findViewById<TextView>(R.id.transferCardGetMeThere)

        // The route action needs both coordinates. A CANCELED status always shows the cancelled
        // label and hides the button, even when both coordinates exist.
        val showTransferActions = transfer.pickupLocationLatitude != null && transfer.pickupLocationLongitude != null
        if (transfer.status == ServiceBusTransfer.Status.CANCELED) {
            cancelledStatusTextView.visibility = View.VISIBLE
            getMeThereButton.visibility = View.GONE
        } else {
            cancelledStatusTextView.visibility = View.GONE
            getMeThereButton.visibility = if (showTransferActions) View.VISIBLE else View.GONE
        }

        // The listener is set only when both coordinates are non-null. The lambda reads the
        // coordinates from the transfer again when it is clicked.
        if (transfer.pickupLocationLatitude != null && transfer.pickupLocationLongitude != null) {
            getMeThereButton.setOnClickListener {
                onButtonClickListener.onGetMeThereClick(
                    it,
                    transfer.pickupLocationLatitude!!,
                    transfer.pickupLocationLongitude!!
                )
            }
        }

        // remarks
        val remarksTitleTextView = transferView.findViewById<TextView>(R.id.transferCardRemarksTitle)
        val remarksTextView = transferView.findViewById<TextView>(R.id.transferCardRemarksText)
        // One blank check hides both the remarks title and the remarks text together.
        transferDecorator.remarks.let {
            remarksTextView.text = it
            remarksTextView.visibility = if (it.isNotBlank()) View.VISIBLE else View.GONE
            remarksTitleTextView.visibility = if (it.isNotBlank()) View.VISIBLE else View.GONE
        }

        // participants
        val participantTitleTextView = transferView.findViewById<TextView>(R.id.transferCardParticipantsTitle)
        val participantContainerLayout = transferView.findViewById<ViewGroup>(R.id.transferCardParticipantsContainer)
        // A null or empty participant list hides both the title and the container. Otherwise each
        // participant becomes a full name from ParticipantDecorator, in list order.
        transfer.participants.let { participants ->
            if (participants.isNullOrEmpty()) {
                participantTitleTextView.visibility = View.GONE
                participantContainerLayout.visibility = View.GONE
            } else {
                val participantsList = participants.map { ParticipantDecorator(locale, it).fullName }

                // Clearing first leaves the container holding only the single list view added
                // below.
                participantContainerLayout.removeAllViews()
                addListItems(participantContainerLayout, participantsList)
            }
        }
    }

    /**
     * Fills one bus row. Inside the nested apply blocks, text and visibility refer to each
     * TextView, while date, cities and the time and location fields come from the outer
     * BusDecorator receiver.
     */
    private fun addBus(layoutInflater: LayoutInflater, container: ViewGroup, bus: ServiceBus) {
        val busView = layoutInflater.inflate(R.layout.partial_travel_info_bus_card_bus, container, false)
        container.addView(busView)
        BusDecorator(context, locale, bus).apply {
            // header (date, cities)
            busView.findViewById<TextView>(R.id.busCardDateText).apply {
                text = date.capitalize()
                // TextUtils.isEmpty hides only null or zero-length text, so a value of " " stays
                // visible here, unlike the isNotBlank checks in addTransfer.
                visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
            }
            busView.findViewById<TextView>(R.id.busCardCitiesText).apply {
                text = cities
                visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
            }

            // bus details
            busView.findViewById<TextView>(R.id.busCardDepartureLocation).apply {
                text = departureLocation
                visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
            }
            busView.findViewById<TextView>(R.id.busCardDepartureTime).apply {
                text = departureTime
                visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
            }
            busView.findViewById<TextView>(R.id.busCardArrivalLocation).apply {
                text = arrivalLocation
                visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Fills one flight row from a FlightDecorator. This decorator is always the plain
     * FlightDecorator; the config-dependent choice applies only to the check-in block.
     */
    private fun addFlight(layoutInflater: LayoutInflater, container: ViewGroup, flight: ServiceFlight) {
        val flightView = layoutInflater.inflate(R.layout.partial_travel_info_flight_card_flight, container, false)
        container.addView(flightView)

        FlightDecorator(context, locale, flight).apply {
            // header (date, airports)
            flightView.findViewById<TextView>(R.id.flightCardDateText).apply {
                text = date.capitalize()
                visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
            }
            flightView.findViewById<TextView>(R.id.flightCardAirportsText).apply {
                text = airports
                visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
            }

            // flight details
            flightView.findViewById<TextView>(R.id.flight_card_text_flight_number).apply {
                // The flight number is always set and keeps its inflated visibility, unlike the
                // other fields, which hide when empty.
                text = flightNumber
            }
            flightView.findViewById<TextView>(R.id.flightCardDepartureTime).apply {
                text = departureTime
                visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
            }
            flightView.findViewById<TextView>(R.id.flightCardArrivalTime).apply {
                text = arrivalTime
                visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
            }
        }
    }

    private fun addFlightBaggage(layoutInflater: LayoutInflater, container: ViewGroup, flightBaggage: List<Service>) {
        val flightBaggageView = layoutInflater.inflate(R.layout.partial_travel_info_flight_card_baggage, container, false)
        container.addView(flightBaggageView)
        // One text summary is built from the whole baggage list rather than one row per service.
        flightBaggageView.findViewById<CustomFontTextView>(R.id.baggageInfoText).text =
            BaggageServiceDecorator(context, flightBaggage).information
    }

    /**
     * Adds nothing unless a non-empty check-in link is passed and the flight reports
     * isInformationAvailable. When both hold, it adds its own leading divider and then the
     * check-in view.
     */
    private fun addFlightCheckInWithDivider(
        layoutInflater: LayoutInflater,
        container: ViewGroup,
        flight: ServiceFlight,
        contactDomain: String,
        checkInLink: String?,
        onClickListener: OnFlightButtonClickListener?
    ) {
        if (!checkInLink.isNullOrEmpty() && flight.isInformationAvailable) {
            val flightDecorator = retrieveFlightDecorator(context, flight)
            // The check-in text and the button visibility are both computed against the
            // constructor's today date.
            val checkInInfoText = flightDecorator.getCheckInText(today)

            addDivider(layoutInflater, container)

            val checkInView = layoutInflater.inflate(R.layout.partial_travel_info_flight_card_check_in, container, false)

            container.addView(checkInView)

            val infoTextView = checkInView.findViewById<TextView>(R.id.checkInInfoText)
            val button = checkInView.findViewById<MDSButton>(R.id.checkInButton)

            // A click passes the checkInLink parameter to the caller, not the link read from
            // configuration in retrieveFlightDecorator. A null listener makes the click do
            // nothing.
            button.setOnClickListener { view ->
                onClickListener?.onCheckInClick(view, checkInLink)
            }
            button.visibility = if (flightDecorator.showCheckInButton(today)) View.VISIBLE else View.GONE

            infoTextView.text = checkInInfoText
        }
    }

    //endregion

    //region Add utility

    private fun retrieveFlightDecorator(context: Context, flight: ServiceFlight): FlightDecorator {
        // The decorator type depends on the link configured for publicationCode, not on the
        // checkInLink argument. A null or blank configured link selects FlightDecoratorNoCheckIn.
        val checkInLink = bookingsConfigurations.getTransaviaCheckInLink(publicationCode)

        return if (checkInLink.isNullOrBlank()) {
            FlightDecoratorNoCheckIn(context, locale, flight)
        } else {
            FlightDecorator(context, locale, flight)
        }
    }

    /**
     * Adds a single placeholder row that shows the given empty text through getOrDefault.
     */
    private fun addEmpty(layoutInflater: LayoutInflater, container: ViewGroup, empty: String) {
        val contentView = layoutInflater.inflate(R.layout.partial_travel_info_card_empty, container, false)
        container.addView(contentView)

        contentView.findViewById<TextView>(R.id.emptyText).text = empty.getOrDefault()
    }

    private fun addDivider(layoutInflater: LayoutInflater, container: ViewGroup) {
        // attachToRoot is true, so inflate adds the divider to the container directly and no
        // addView call is needed.
        layoutInflater.inflate(R.layout.partial_travel_info_card_divider, container, true)
    }

    /**
     * Appends the footer info row; buildFlights and buildBuses each add it as their last item.
     */
    private fun addInfo(layoutInflater: LayoutInflater, container: ViewGroup, info: String) {
        val infoView = layoutInflater.inflate(R.layout.partial_travel_info_card_info, container, false)
        container.addView(infoView)
        infoView.findViewById<TextView>(R.id.infoText).text = info.getOrDefault()
    }

    /**
     * Builds one view holding all the strings as list items, in order, with the builder's padding
     * removed, and adds it as a single child of the container.
     */
    private fun addListItems(container: ViewGroup, items: List<String>) {
        val itemView = CardContentViewBuilder(context).apply {
            removePadding()

            items.forEach { value ->
                addListItem(value)
            }
        }.build()
        container.addView(itemView)
    }

    //endregion

    //region Click Listener

    interface OnFlightButtonClickListener {
        /**
         * Receives the check-in button view and the link that was passed into buildFlights.
         */
        fun onCheckInClick(view: View, link: String)
    }

    interface OnTransferButtonClickListener {
        /**
         * Receives the button view and the transfer's pickup coordinates.
         */
        fun onGetMeThereClick(view: View, latitude: Double, longitude: Double)
    }

    //endregion
}
