/*
 * Shows one direction, outbound or inbound, of a booking's travel details inside a LoadingView
 * that switches between loading, error and content states. The caller builds it through
 * newInstance, which stores the title, empty message, booking number, transport and direction as
 * arguments; later reads fall back to defaults for transport and direction, but the booking number
 * must be present. The presenter, created with that booking number, drives the screen through the
 * show methods, and the contentLoaded flag decides whether a content call rebuilds the cards or
 * only reveals the existing ones. Card views come from TravelCardViewBuilders; this fragment only
 * picks the direction's lists from the LoadingResponse and sets the order of the cards.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.presentation.builders.TravelCardViewBuilders
import com.alsavex.myportal.modules.bookings.presentation.presenters.TravelInfoPresenter
import com.alsavex.myportal.modules.bookings.presentation.views.TravelInfoView
import com.alsavex.myportal.modules.bookings.presentation.views.TravelInfoView.LoadingResponse
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.getExhaustive
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView

import org.kodein.di.generic.instance

internal class TravelInfoFragment : BaseMvpFragment<TravelInfoPresenter, TravelInfoView>(), TravelInfoView {
    companion object {
        private const val BUNDLE_TITLE = "BUNDLE_TITLE"
        private const val BUNDLE_EMPTY_MESSAGE = "BUNDLE_EMPTY_MESSAGE"
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_TRANSPORT = "BUNDLE_TRANSPORT"
        private const val BUNDLE_DIRECTION = "BUNDLE_DIRECTION"
        private val DEFAULT_TRANSPORT = Booking.Transport.FLIGHT
        private val DEFAULT_DIRECTION = TravelDirection.OUTBOUND

        /**
         * Every argument read later in the fragment comes from this bundle, so a fragment built
         * any other way has no booking number.
         */
        fun newInstance(
            title: String, emptyMessage: String, bookingNumber: Long,
            transport: Booking.Transport, travelDirection: TravelDirection
        ) =
            TravelInfoFragment().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_TITLE, title)
                    putString(BUNDLE_EMPTY_MESSAGE, emptyMessage)
                    putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
                    putSerializable(BUNDLE_TRANSPORT, transport)
                    putSerializable(BUNDLE_DIRECTION, travelDirection)
                }
            }
    }

    /**
     * The tag must match the tag of the UserCatalog binding in the Kodein container, or the lookup
     * fails on first access.
     */
    private val userCatalog by instance<UserCatalog>(tag = "DI_CONFIGURATIONS_USER_CATALOG")
    /**
     * This is lazy because requireContext only works once the fragment is attached, so the value
     * is created on first use inside the card setup.
     */
    private val bookingsConfigurations by lazy { BookingsConfigurations(requireContext()) }

    enum class TravelDirection {
        INBOUND, OUTBOUND
    }

    private lateinit var loadingView: LoadingView
    /**
     * This is true once cards have been built from a response. Later showContent calls then skip
     * the rebuild, and showContentUpdated clears it so the next showContent builds again.
     */
    private var contentLoaded = false

    internal lateinit var contentScroll: ScrollView
    internal lateinit var titleText: CustomFontTextView
    internal lateinit var travelCardsLayout: ViewGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Each new view hierarchy starts empty, so the flag is reset to make the next showContent
        // fill it.
        contentLoaded = false

        // bindViews must run after setContentView, because the ids it looks up exist only in the
        // inflated layout.
        return LoadingView(requireContext())
            .also { loadingView = it }
            .also { it.setContentView(R.layout.fragment_travel_info) }
            .also { bindViews(it) }
    }

    /**
     * The screen name and booking number are read from the arguments here, so analytics fails the
     * same way as retrieveBookingNumber when the argument is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The booking number is passed with the visit, so each screen visit is attributed to its
        // booking.
        SundioAnalytics.trackScreenVisited(requireActivity(), getScreenName(), bookingNumber = retrieveBookingNumber())
    }

    override fun providePresenter(): TravelInfoPresenter {
        val config = MyPortalConfig(requireContext())
        val appContext = config.appContext
        val myPortalNavigator = config.myPortalNavigator
        val bookingNumber = retrieveBookingNumber()

        return TravelInfoPresenter(appContext, myPortalNavigator, bookingNumber, DefaultDispatcherProvider)
    }

    override fun showLoading() {
        loadingView.showLoading()
    }

    override fun showError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showDefaultError()
        // Passing null replaces any reload listener left over from a previous
        // showTapToRefreshError, so this error has no tap action.
        loadingView.setErrorClickListener(null)
    }

    override fun showTapToRefreshError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showTapToRefreshError()
        // A tap asks the presenter to load the data again.
        loadingView.setErrorClickListener { presenter.reload() }
    }

    override fun showContent(content: LoadingResponse?) {
        loadingView.setUpdateAvailableButtonVisible(false)

        // The first call builds the cards and shows them with animation. A second call with a
        // different response only reveals the cards already built, without animation, and ignores
        // its argument.
        if (!contentLoaded) {
            contentLoaded = true
            // With a null response no cards are built, but the content state is still shown and
            // the flag is set.
            content?.let { setupView(it) }

            loadingView.showContent()
        } else {
            loadingView.showContentNoAnimation()
        }
    }

    override fun showContentUpdated(value: LoadingResponse?) {
        // The new data is not applied yet; the old cards stay visible until the button is tapped.
        // The reset flag makes that tap's showContent rebuild the cards with value.
        contentLoaded = false
        loadingView.setUpdateAvailableButtonVisible(true)
        loadingView.setUpdateAvailableButtonClickListener {
            showContent(value)
            // After the rebuild the scroll jumps back to the top, so the user starts reading the
            // new content from its beginning.
            contentScroll.scrollTo(0, 0)
        }
    }

    private fun retrieveTitle(): String? = arguments?.getString(BUNDLE_TITLE)

    /**
     * A missing message becomes an empty string, so the card builders always receive a non-null
     * value.
     */
    private fun retrieveEmptyMessage(): String = arguments?.getString(BUNDLE_EMPTY_MESSAGE) ?: ""

    /**
     * If the arguments are null or getLongOrNull yields null, the !! throws a
     * NullPointerException, both here and in onCreate and providePresenter.
     */
    private fun retrieveBookingNumber() = arguments?.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!

    /**
     * The safe cast means a missing or wrongly typed value gives FLIGHT instead of throwing;
     * retrieveDirection below falls back to OUTBOUND in the same way.
     */
    private fun retrieveTransport(): Booking.Transport =
        arguments?.getSerializable(BUNDLE_TRANSPORT) as? Booking.Transport ?: DEFAULT_TRANSPORT

    private fun retrieveDirection(): TravelDirection =
        arguments?.getSerializable(BUNDLE_DIRECTION) as? TravelDirection ?: DEFAULT_DIRECTION

    private fun bindViews(view: LoadingView) {
        contentScroll = view.findViewById(R.id.contentScroll)
        titleText = view.findViewById(R.id.titleText)
        travelCardsLayout = view.findViewById(R.id.travelCardsLayout)
    }

    private fun setupView(content: LoadingResponse) {
        val title = retrieveTitle()
        val emptyMessage = retrieveEmptyMessage()
        val direction = retrieveDirection()
        val transport = retrieveTransport()
        val publicationCode = content.publicationCode

        titleText.text = title

        // The old cards are cleared first, so a rebuild after showContentUpdated replaces them
        // instead of appending duplicates.
        travelCardsLayout.removeAllViews()
        when (transport) {
            Booking.Transport.FLIGHT -> setupFlightCard(content, publicationCode, direction, emptyMessage)
            Booking.Transport.BUS -> setupBusesCard(content, publicationCode, direction, emptyMessage)
        }
    }

    private fun setupFlightCard(
        content: LoadingResponse, publicationCode: String, direction: TravelDirection, emptyMessage: String
    ) {
        val today = content.today
        val layoutInflater = LayoutInflater.from(context)

        // Flights, baggage, transfers and the fallback explanation are all chosen by the same
        // direction, so an inbound screen never mixes in outbound data.
        val flights = when (direction) {
            TravelDirection.OUTBOUND -> content.outboundFlights
            TravelDirection.INBOUND -> content.inboundFlights
        }

        val baggage = when (direction) {
            TravelDirection.OUTBOUND -> content.outboundFlightBaggage
            TravelDirection.INBOUND -> content.inboundFlightBaggage
        }

        val transfers = when (direction) {
            TravelDirection.OUTBOUND -> content.outboundBusTransfers
            TravelDirection.INBOUND -> content.inboundBusTransfers
        }

        val getMeThereNotAvailableExplanation = when (direction) {
            TravelDirection.OUTBOUND -> getString(R.string.bookings_travel_info_transfer_card_outbound_still_not_available_explanation)
            TravelDirection.INBOUND -> getString(R.string.bookings_travel_info_transfer_card_inbound_still_not_available_explanation)
        }

        val cardViewBuilders = TravelCardViewBuilders(
            requireContext(), layoutInflater, today, publicationCode,
            userCatalog.currentLocale, bookingsConfigurations
        )

        val contactDomain = userCatalog.currentContactDomain

        // The check-in link depends on the booking's publication code and is passed into the
        // flight card, which uses it for its check-in button.
        val transaviaCheckInLink =
            bookingsConfigurations.getTransaviaCheckInLink(publicationCode)
        val flightCardView = cardViewBuilders.buildFlights(
            travelCardsLayout, flights, baggage,
            emptyMessage, direction, contactDomain, transaviaCheckInLink,
            object : TravelCardViewBuilders.OnFlightButtonClickListener {
                // Check-in taps go to the presenter, which opens the link with the current
                // context.
                override fun onCheckInClick(view: View, link: String) =
                    presenter.openExternalLinkAction(requireContext(), link)
            }
        )

        // The comparison with true treats a null flag as not available, so no transfer card is
        // built.
        val isTransferAvailable = content.transferAvailable == true
        val mapsLabel = getString(R.string.bookings_travel_info_transfer_card_get_me_there_maps_label)
        val transferCardView = if (isTransferAvailable) {
            cardViewBuilders.buildTransfer(
                travelCardsLayout, transfers,
                getMeThereNotAvailableExplanation,
                object : TravelCardViewBuilders.OnTransferButtonClickListener {
                    override fun onGetMeThereClick(view: View, latitude: Double, longitude: Double) =
                        presenter.openMaps(requireContext(), mapsLabel, latitude, longitude)
                }
            )
        } else {
            null
        }

        // Outbound shows the flight before the transfer, inbound the other way round
        when (direction) {
            TravelDirection.OUTBOUND -> {
                travelCardsLayout.addView(flightCardView)
                transferCardView?.let { travelCardsLayout.addView(it) }
            }

            TravelDirection.INBOUND -> {
                transferCardView?.let { travelCardsLayout.addView(it) }
                travelCardsLayout.addView(flightCardView)
            }
        }.getExhaustive()
    }

    private fun setupBusesCard(
        content: LoadingResponse, publicationCode: String, direction: TravelDirection, emptyMessage: String
    ) {
        val today = content.today
        val layoutInflater = LayoutInflater.from(context)

        val buses = when (direction) {
            TravelDirection.OUTBOUND -> content.outboundBuses
            TravelDirection.INBOUND -> content.inboundBuses
        }

        val cardViewBuilders = TravelCardViewBuilders(
            requireContext(), layoutInflater, today, publicationCode,
            userCatalog.currentLocale, bookingsConfigurations
        )

        val busesInfoMessage = getString(R.string.bookings_travel_info_bus_card_info)
        // The bus screen always gets a single card, even when the list of buses is empty; the
        // builder receives the empty message for that case.
        val cardView = cardViewBuilders.buildBuses(travelCardsLayout, buses, emptyMessage, busesInfoMessage)

        travelCardsLayout.addView(cardView)
    }

    /**
     * Analytics in onCreate uses this name, so inbound and outbound visits are counted separately.
     */
    private fun getScreenName(): String {
        return when (retrieveDirection()) {
            TravelDirection.OUTBOUND -> "TravelOutboundInfo"
            TravelDirection.INBOUND -> "TravelInboundInfo"
        }
    }
}
