/*
 * Shows one booking's info screen as four cards (details, price, participants, travel preferences)
 * inside a LoadingView, driven by BookingInfoPresenter through the BookingInfoView callbacks. The
 * presenter switches the screen between loading, error and content states. Pull-to-refresh calls
 * presenter.refresh, and its outcome comes back through showRefreshContent, showRefreshError,
 * hideRefreshLoading or showRefreshCanceled. The contentLoaded flag decides whether showContent
 * rebuilds every card through setupView or only reveals the cards already built. The booking
 * number and publication code are stored in the fragment arguments and read back for analytics,
 * for building the presenter and for the click navigation on the cards.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.alsavex.myportal.R;
import com.alsavex.myportal.common.CardContentViewBuilder;
import com.alsavex.myportal.configurations.MyPortalConfig;
import com.alsavex.myportal.modules.bookings.domain.comparators.BookingServiceFlightDateComparator;
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation;
import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.bookings.domain.entities.BookingPreference;
import com.alsavex.myportal.modules.bookings.domain.entities.Participant;
import com.alsavex.myportal.modules.bookings.domain.entities.Service;
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceFlight;
import com.alsavex.myportal.modules.bookings.domain.formatters.BookingFormatter;
import com.alsavex.myportal.modules.bookings.presentation.decorators.AccommodationFullDecorator;
import com.alsavex.myportal.modules.bookings.presentation.decorators.ParticipantDecorator;
import com.alsavex.myportal.modules.bookings.presentation.entities.AccommodationWithDates;
import com.alsavex.myportal.modules.bookings.presentation.entities.BookingAccommodationsAndTodayResult;
import com.alsavex.myportal.modules.bookings.presentation.presenters.BookingInfoPresenter;
import com.alsavex.myportal.modules.bookings.presentation.views.BookingInfoView;
import com.welriria.core.analytics.SundioAnalytics;
import com.welriria.core.configurations.domain.usercatalog.UserCatalog;
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider;
import com.welriria.core.extensions.BundleKt;
import com.welriria.core.presentation.base.BaseMvpFragment;
import com.welriria.core.presentation.formatters.PriceFormatter;
import com.welriria.core.utils.DateUtils;
import com.welriria.uicommon.internal.LoadingView;
import com.welriria.uicommon.mds.components.MDSCard;
import com.welriria.uicommon.mds.components.pulldowntorefresh.MDSPullDownToRefreshLayout;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

/**
 * View implementation for Bookings Info Screen
 *
 */
public class BookingInfoFragment extends BaseMvpFragment<BookingInfoPresenter, BookingInfoView> implements BookingInfoView {

    /**
     * Screen name reported to analytics from onCreate.
     */
    private static final String SCREEN_NAME = "BookingInfo";

    /**
     * Argument keys written by newInstance and read by retrieveBookingNumber and
     * retrievePublicationCode.
     */
    private static final String BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER";
    private static final String BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE";

    /**
     * View references are assigned in bindViews during onCreateView and stay null until then, so
     * presenter callbacks that touch them need the view to exist.
     */
    private ScrollView contentScroll;
    private LoadingView loadingView;
    private MDSCard bookingDetailsCard;
    private MDSCard travelPrefCard;
    private MDSCard bookingPriceCard;
    private MDSCard participantListCard;

    private MDSPullDownToRefreshLayout refreshLayout;

    /**
     * True once setupView has filled the cards for the result being shown. showContentUpdated,
     * showRefreshContent and onCreateView reset it, so the next showContent rebuilds the cards
     * instead of only revealing them.
     */
    private boolean contentLoaded = false;

    /**
     * Created lazily by provideUserCatalog and then reused for the locale in date and participant
     * formatting.
     */
    private UserCatalog userCatalog;

    /**
     * putLong takes a primitive long, so passing a null bookingNumber throws NullPointerException
     * while the Long is unboxed.
     */
    public static BookingInfoFragment newInstance(Long bookingNumber,
                                                  String publicationCode) {
        BookingInfoFragment fragment = new BookingInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber);
        arguments.putString(BUNDLE_PUBLICATION_CODE, publicationCode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated into the LoadingView, and bindViews searches inside it, so
        // setContentView must run before bindViews.
        loadingView = new LoadingView(getContext());
        loadingView.setContentView(R.layout.fragment_booking_info);
        bindViews(loadingView);
        initControls(loadingView);
        // A recreated view has empty cards, so the flag is cleared to make the first showContent
        // on this view build them again.
        contentLoaded = false;

        return loadingView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, so the visit is tracked once per fragment creation and not again when
        // only the view is recreated.
        SundioAnalytics.INSTANCE.trackScreenVisited(getActivity(), SCREEN_NAME, null, retrieveBookingNumber());
    }

    private Long retrieveBookingNumber() {
        // A null result from the argument lookup, for example when the fragment was not created
        // through newInstance, throws NullPointerException here rather than later.
        return Objects.requireNonNull(BundleKt.getLongOrNull(getArguments(), BUNDLE_BOOKING_NUMBER));
    }

    private String retrievePublicationCode() {
        return Objects.requireNonNull(BundleKt.getStringOrNull(getArguments(), BUNDLE_PUBLICATION_CODE));
    }

    private UserCatalog provideUserCatalog() {
        // requireContext throws if the fragment is not attached, so the first call must happen
        // while attached.
        if (userCatalog == null) {
            userCatalog = new UserCatalog(requireContext());
        }
        return userCatalog;
    }

    @Override
    public BookingInfoPresenter providePresenter() {
        MyPortalConfig config = new MyPortalConfig(getContext());
        // The presenter receives the booking number from the arguments and the default dispatcher
        // provider for its coroutine work.
        return new BookingInfoPresenter(config.getAppContext(), config.getMyPortalNavigator(), retrieveBookingNumber(), DefaultDispatcherProvider.INSTANCE);
    }

    @Override
    public void showRefreshContent(BookingAccommodationsAndTodayResult bookingAccommodationsAndTodayResult) {
        // While the user's pull gesture is active, the spinner is closed at once and the cards are
        // rebuilt from the new result and scrolled to the top. In any other state the new data is
        // only offered through the update-available button, so the visible content is not replaced
        // unasked.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshCompleteTimeout(0);
            refreshLayout.refreshComplete(true);

            // Without this reset, showContent would see the old cards as current and skip
            // setupView, leaving the stale data on screen.
            contentLoaded = false;
            showContent(bookingAccommodationsAndTodayResult);
            contentScroll.scrollTo(0, 0);
        } else {
            showContentUpdated(bookingAccommodationsAndTodayResult);
        }
    }

    @Override
    public void showRefreshError() {
        // A failed refresh uses a completion timeout of 3000, while every successful or cancelled
        // path uses 0.
        refreshLayout.setRefreshCompleteTimeout(3000);
        refreshLayout.refreshComplete(false);
    }

    @Override
    public void hideRefreshLoading() {
        // Closes the refresh indicator the same way as a successful refresh.
        refreshLayout.setRefreshCompleteTimeout(0);
        refreshLayout.refreshComplete(true);
    }

    @Override
    public void showRefreshCanceled() {
        refreshLayout.setRefreshCompleteTimeout(0);
        refreshLayout.refreshComplete(true);
    }

    @Override
    public void showLoading() {
        loadingView.showLoading();
    }

    @Override
    public void showError(String errorText) {
        loadingView.setErrorText(errorText);
        loadingView.showDefaultError();
    }

    @Override
    public void showTapToRefreshError(String errorText) {
        // Unlike showError, this error state is clickable, and a tap asks the presenter to reload
        // the booking.
        loadingView.setErrorText(errorText);
        loadingView.showTapToRefreshError();
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().reload();
            }
        });
    }

    @Override
    public void showContent(BookingAccommodationsAndTodayResult bookingAccommodationsAndTodayResult) {
        // The shown data is now current, so any pending update-available button is hidden.
        loadingView.setUpdateAvailableButtonVisible(false);
        // For example, the first result after onCreateView finds the flag false, builds all four
        // cards and animates them in. A repeated call with the flag still true only shows the
        // existing cards without animation.
        if (!contentLoaded) {
            contentLoaded = true;
            setupView(
                bookingAccommodationsAndTodayResult.getToday(),
                bookingAccommodationsAndTodayResult.getBooking(),
                bookingAccommodationsAndTodayResult.getAccommodations()
            );
            loadingView.showContent();
        } else {
            loadingView.showContentNoAnimation();
        }
    }

    @Override
    public void showContentUpdated(final BookingAccommodationsAndTodayResult bookingAccommodationsAndTodayResult) {
        // Marks the cards as stale so the button's call to showContent rebuilds them. Each call
        // replaces the click listener, so the button always applies the latest result it was
        // given.
        contentLoaded = false;
        loadingView.setUpdateAvailableButtonVisible(true);
        loadingView.setUpdateAvailableButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent(bookingAccommodationsAndTodayResult);
                // Rebuilt content starts from the top of the scroll view.
                contentScroll.scrollTo(0, 0);
            }
        });
    }

    private void bindViews(View loadingView) {
        contentScroll = loadingView.findViewById(R.id.contentScroll);
        bookingDetailsCard = loadingView.findViewById(R.id.bookingDetailsCard);
        travelPrefCard = loadingView.findViewById(R.id.travelPrefCard);
        bookingPriceCard = loadingView.findViewById(R.id.bookingPriceCard);
        participantListCard = loadingView.findViewById(R.id.participantListCard);
        refreshLayout = loadingView.findViewById(R.id.swipeRefreshLayout);
    }

    private void initControls(View loadingView) {
        // The listener is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        refreshLayout.setOnRefreshListener(() -> {
            getPresenter().refresh();
            return Unit.INSTANCE;
        });
    }

    /**
     * Each init method first clears its own card, so calling setupView again replaces the card
     * content instead of appending to it.
     */
    private void setupView(Date today,
                           Booking booking,
                           List<Accommodation> accommodations) {

        initBookingDetailsCard(today, booking, accommodations);
        initBookingPriceCard(booking);
        initParticipantListCard(booking);
        initTravelPreferencesCard(booking);
    }

    private void initBookingDetailsCard(Date today, Booking booking, List<Accommodation> accommodations) {
        bookingDetailsCard.removeAllContentViews();

        // A null booking hides the details card. The card is already cleared at this point, so no
        // old rows stay behind.
        if (booking == null) {
            bookingDetailsCard.setVisibility(View.GONE);
            return;
        }

        CardContentViewBuilder contentViewBuilder = new CardContentViewBuilder(getContext());

        String cardHeader = getString(R.string.bookings_booking_info_booking_details_booking_number) + " " + booking.getBookingNumber();
        bookingDetailsCard.setHeaderTitle(cardHeader);

        // The overall trip dates come first, formatted with the booking's previous or current
        // state relative to today.
        final String datesItemDescription = getDatesItemDescription(booking.getDepartureDate(), booking.getReturnDate(), booking.isPrevious(today));
        contentViewBuilder.addDescriptionItem(getString(R.string.bookings_booking_info_booking_details_dates), datesItemDescription);

        // checks if flights are available
        final List<ServiceFlight> flights = booking.getFlights();

        // Each non-null flight with both airport names becomes one row. Outbound flights are
        // labelled as departure and all other flights as return, and a flight missing either name
        // is skipped because getDepartureAndArrivalAirport returns null.
        if (flights != null && !flights.isEmpty()) {

            // sort flights by date
            BookingServiceFlightDateComparator.sort(flights, 0);

            for (final ServiceFlight serviceFlight : booking.getFlights()) {

                if (serviceFlight != null) {

                    if (serviceFlight.isOutbound() && !TextUtils.isEmpty(getDepartureAndArrivalAirport(serviceFlight))) {
                        contentViewBuilder.addDescriptionItem(getString(R.string.bookings_booking_info_booking_details_departure), getDepartureAndArrivalAirport(serviceFlight));
                    } else if (!TextUtils.isEmpty(getDepartureAndArrivalAirport(serviceFlight))) {
                        contentViewBuilder.addDescriptionItem(getString(R.string.bookings_booking_info_booking_details_return), getDepartureAndArrivalAirport(serviceFlight));
                    }
                }
            }
        }

        if (accommodations != null && !accommodations.isEmpty()) {
            for (Accommodation accommodation : accommodations) {
                final AccommodationFullDecorator accommodationFullDecorator = new AccommodationFullDecorator(getContext(), accommodation);

                // A divider comes before every accommodation block, separating it from the flight
                // rows or from the previous accommodation.
                contentViewBuilder.addDivider();

                if (!TextUtils.isEmpty(accommodationFullDecorator.getFullDestination())) {
                    contentViewBuilder.addDescriptionItem(getString(R.string.bookings_booking_info_booking_details_destination), accommodationFullDecorator.getFullDestination());
                }

                // When having more than one accommodation, we show the reserved dates for each one
                if (accommodations.size() > 1) {
                    // The presenter supplies the reserved date ranges for this accommodation id,
                    // and each range becomes its own dates row.
                    for (AccommodationWithDates accommodationWithDates : getPresenter().getAccommodationDates(accommodation.getAccommodationId())) {
                        final String accommodationDatesItemDescription = getDatesItemDescription(accommodationWithDates.getStartDate(), accommodationWithDates.getEndDate(), booking.isPrevious(today));
                        contentViewBuilder.addDescriptionItem(getString(R.string.bookings_booking_info_booking_details_dates), accommodationDatesItemDescription);
                    }
                }

                if (!TextUtils.isEmpty(accommodationFullDecorator.getName())) {
                    contentViewBuilder.addDescriptionItem(getString(R.string.bookings_booking_info_booking_details_accommodation), accommodationFullDecorator.getName());
                }

                // The board type joins this accommodation's service type descriptions with ", ".
                // For example, two services give "A, B", and an empty list gives an empty string,
                // so no board type row is added.
                final List<Service> services = booking.getAccommodationServices(accommodationFullDecorator.getId());
                final StringBuilder boardType = new StringBuilder();
                for (int index = 0; index < services.size(); index++) {
                    if (index > 0) {
                        boardType.append(", ");
                    }

                    boardType.append(services.get(index).getTypeDescription());
                }

                if (!TextUtils.isEmpty(boardType)) {
                    contentViewBuilder.addDescriptionItem(getString(R.string.bookings_booking_info_booking_details_board_type), boardType);
                }
            }
        }

        // The card is shown only after all rows have been built into a single content view.
        bookingDetailsCard.addContentView(contentViewBuilder.build());
        bookingDetailsCard.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the locale-formatted period and, when nightsBetween is above zero, appends the plural
     * nights text in parentheses. For example, 7 nights formats the plural resource with 7 and
     * appends it as " (...)". Zero or negative night counts leave the period on its own.
     */
    private String getDatesItemDescription(Date departureDate, Date returnDate, boolean isPrevious) {
        // Get the number of nights between two dates for getting it printed in the dates info
        final int numberOfNights = DateUtils.INSTANCE.nightsBetween(departureDate, returnDate);

        StringBuilder datesItemDescription = new StringBuilder(BookingFormatter.INSTANCE.toDatePeriodMonthText(provideUserCatalog().getCurrentLocale(), departureDate, returnDate, isPrevious, " - "));

        // Adds number of nights to the current dates item description
        if (numberOfNights > 0) {
            datesItemDescription.append(" (");
            datesItemDescription.append(getResources().getQuantityString(R.plurals.bookings_booking_info_plural_nights, numberOfNights, numberOfNights));
            datesItemDescription.append(")");
        }

        return datesItemDescription.toString();
    }

    /**
     * Returns "departure - arrival" only when both names are non-empty, and otherwise null.
     * Callers test the result with TextUtils.isEmpty before adding a row.
     */
    public String getDepartureAndArrivalAirport(ServiceFlight serviceFlight) {
        String departureAirportName = serviceFlight.getDepartureAirportName();
        String arrivalAirportName = serviceFlight.getArrivalAirportName();

        if (!TextUtils.isEmpty(departureAirportName) && !TextUtils.isEmpty(arrivalAirportName)) {
            return departureAirportName + " - " + arrivalAirportName;
        }
        return null;
    }

    private void initTravelPreferencesCard(Booking booking) {
        travelPrefCard.removeAllContentViews();

        // The card is hidden when the booking is null or has a null or empty preference list.
        if (booking == null || booking.getPreferences() == null || booking.getPreferences().isEmpty()) {
            travelPrefCard.setVisibility(View.GONE);
            return;
        }

        CardContentViewBuilder contentViewBuilder = new CardContentViewBuilder(getContext());
        contentViewBuilder.addPadding(R.dimen.f_dimens__large);

        for (BookingPreference bookingPreference : booking.getPreferences()) {
            // Preferences without a description are skipped, so the card can end up visible with
            // only its padding.
            if (bookingPreference.getDescription() != null) {
                contentViewBuilder.addListItem(bookingPreference.getDescription());
            }
        }

        travelPrefCard.addContentView(contentViewBuilder.build());
        travelPrefCard.setVisibility(View.VISIBLE);
    }

    private void initBookingPriceCard(Booking booking) {
        bookingPriceCard.removeAllContentViews();

        // The price card is hidden for a null booking, a missing price, a null amount, or an
        // amount of zero or less.
        if (booking == null || booking.getTotalPrice() == null || booking.getTotalPrice().getTotalAmount() == null || booking.getTotalPrice().getTotalAmount() <= 0) {
            bookingPriceCard.setVisibility(View.GONE);
            return;
        }

        String totalPriceString = PriceFormatter.INSTANCE.toPriceWithSymbol(booking.getTotalPrice().getCode(), booking.getTotalPrice().getTotalAmount());

        CardContentViewBuilder contentViewBuilder = new CardContentViewBuilder(getContext());
        contentViewBuilder.removePadding();
        // The price is one button without a divider. A click opens the price overview using the
        // booking number and publication code taken from the arguments at click time.
        contentViewBuilder.addButton(false, totalPriceString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onBookingPriceOverviewOpenAction(getContext(), retrieveBookingNumber(), retrievePublicationCode());
            }
        });

        bookingPriceCard.addContentView(contentViewBuilder.build());
        bookingPriceCard.setVisibility(View.VISIBLE);
    }

    private void initParticipantListCard(Booking booking) {
        participantListCard.removeAllContentViews();

        // The card is hidden when the booking is null or has a null or empty participant list.
        if (booking == null || booking.getParticipants() == null || booking.getParticipants().isEmpty()) {
            participantListCard.setVisibility(View.GONE);
            return;
        }

        CardContentViewBuilder contentViewBuilder = new CardContentViewBuilder(getContext());
        contentViewBuilder.removePadding();

        for (int index = 0; index < booking.getParticipants().size(); index++) {

            Participant participant = booking.getParticipants().get(index);

            if (participant != null) {
                ParticipantDecorator participantDecorator = new ParticipantDecorator(provideUserCatalog().getCurrentLocale(), participant);

                // Every index except the last gets a divider. For example, with 3 participants,
                // indices 0 and 1 get a divider and index 2 does not.
                final boolean withDivider = index < booking.getParticipants().size() - 1;
                final String participantName = participantDecorator.getFullName();
                // The name and id are kept in final locals so the click listener opens the
                // participant info for this row's participant.
                final Long participantId = participant.getParticipantId();


                contentViewBuilder.addButton(withDivider, participantName, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().onParticipantInfoOpenAction(getContext(), participantName, retrieveBookingNumber(), participantId);
                    }
                });
            }
        }

        // The participant buttons are added as one content view, and only then is the card made
        // visible.
        participantListCard.addContentView(contentViewBuilder.build());
        participantListCard.setVisibility(View.VISIBLE);
    }
}
