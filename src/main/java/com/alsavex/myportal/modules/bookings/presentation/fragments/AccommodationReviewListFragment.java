/*
 * Lists the reviews of one accommodation inside a loading view, driven by a presenter built from
 * the publication code, booking number and accommodation id passed as arguments. The presenter
 * calls back through the view interface to show loading, an error or content. The first content
 * builds or refreshes the list adapter, while content pushed later as an update only reveals a
 * button that rebuilds the list when tapped. Row clicks and leave-review clicks go back to the
 * presenter through a listener object that is created before any adapter exists.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavex.myportal.R;
import com.alsavex.myportal.configurations.MyPortalConfig;
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation;
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationReview;
import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.bookings.presentation.adapters.AccoRatingsPreviewRecyclerViewAdapter;
import com.alsavex.myportal.modules.bookings.presentation.presenters.AccommodationReviewListPresenter;
import com.alsavex.myportal.modules.bookings.presentation.views.AccommodationReviewsView;
import com.welriria.core.analytics.SundioAnalytics;
import com.welriria.core.configurations.domain.usercatalog.UserCatalog;
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider;
import com.welriria.core.presentation.base.BaseMvpFragment;
import com.welriria.core.utils.BundleUtils;
import com.welriria.uicommon.internal.LoadingView;

import java.util.Date;
import java.util.List;

public class AccommodationReviewListFragment extends BaseMvpFragment<AccommodationReviewListPresenter, AccommodationReviewsView> implements AccommodationReviewsView {

    private static final String SCREEN_NAME = "ReviewsOverview";
    private static final String BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER";
    private static final String BUNDLE_ACCOMMODATION_ID = "BUNDLE_ACCOMMODATION_ID";
    private static final String BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE";

    private RecyclerView ratingPreviewRecycler;

    private AccoRatingsPreviewRecyclerViewAdapter adapterPreviews;

    private LoadingView loadingView;
    private AccoRatingsPreviewRecyclerViewAdapter.AccoRatingsPreviewListeners accoRatingsPreviewListeners;

    private MyPortalConfig myPortalConfig;
    private UserCatalog userCatalog;
    /**
     * Tracks whether the list has been built from the current content; it is cleared when an
     * update arrives, so the next showContent call rebuilds the rows instead of just revealing the
     * old ones.
     */
    private boolean contentLoaded = false;

    /**
     * Each null argument is left out of the bundle, so the presenter later receives whatever
     * BundleUtils returns for an absent key.
     */
    public static AccommodationReviewListFragment newInstance(String publicationCode, Long bookingNumber, Long accommodationId) {
        AccommodationReviewListFragment fragment = new AccommodationReviewListFragment();

        Bundle bundle = new Bundle();
        if (bookingNumber != null) {
            bundle.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber);
        }
        if (accommodationId != null) {
            bundle.putLong(BUNDLE_ACCOMMODATION_ID, accommodationId);
        }
        if (publicationCode != null) {
            bundle.putString(BUNDLE_PUBLICATION_CODE, publicationCode);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The loading view wraps the inflated list layout and is itself returned as the fragment's
        // root, so the loading, error and content states all switch inside it.
        loadingView = new LoadingView(getContext());
        loadingView.setContentView(R.layout.fragment_accommodation_reviews_list);

        // Views must be bound before initControls, which configures the recycler found here.
        bindViews(loadingView);
        initControls(loadingView);

        return loadingView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SundioAnalytics.INSTANCE.trackScreenVisited(getActivity(), SCREEN_NAME, null, retrieveBookingNumber());
    }

    @Override
    public AccommodationReviewListPresenter providePresenter() {
        // The app context and the navigator both come from the same config instance, which is
        // created on first use from the fragment's context.
        return new AccommodationReviewListPresenter(provideMyPortalConfig().getAppContext(), provideMyPortalConfig().getMyPortalNavigator(), retrievePublicationCode(),
                retrieveBookingNumber(), retrieveAccommodationId(), DefaultDispatcherProvider.INSTANCE);
    }

    /*************************************************************************/
    /** PRESENTER VIEW */
    /*************************************************************************/

    @Override
    public void showLoading() {
        loadingView.showLoading();
    }

    @Override
    public void showError(String errorMessage) {
        loadingView.setErrorText(errorMessage);
        loadingView.showDefaultError();
    }

    @Override
    public void showTapToRefreshError(String errorMessage) {
        loadingView.setErrorText(errorMessage);
        loadingView.showTapToRefreshError();
        // A tap on the error state hands control back to the presenter through reload.
        loadingView.setErrorClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getPresenter().reload();
            }
        });
    }

    @Override
    public void showContent(LoadingResponse loadingResponse) {
        // The update button is hidden on every content display, including the one triggered from
        // the button itself.
        loadingView.setUpdateAvailableButtonVisible(false);
        // Example: the first content sets the flag and builds the list with an animated reveal; a
        // second call while the flag is still set only re-reveals the existing content without
        // animation and ignores the new response.
        if (!contentLoaded) {
            contentLoaded = true;

            setupView(loadingResponse);
            loadingView.showContent();
        } else {
            loadingView.showContentNoAnimation();
        }
    }

    @Override
    public void showContentUpdated(LoadingResponse loadingResponse) {
        contentLoaded = false; //User needs to click the button to update the view
        loadingView.setUpdateAvailableButtonVisible(true);
        // The listener captures this particular response; tapping the button runs showContent,
        // which now sees the cleared flag, rebuilds the list from that response and then scrolls
        // back to the top.
        loadingView.setUpdateAvailableButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showContent(loadingResponse);

                if (ratingPreviewRecycler != null) {
                    ratingPreviewRecycler.scrollTo(0, 0);
                }
            }
        });
    }

    /*************************************************************************/
    /** VIEWS */
    /*************************************************************************/

    private void bindViews(View view) {
        ratingPreviewRecycler = (RecyclerView) view.findViewById(R.id.ratingPreviewRecycler);
    }

    /*************************************************************************/
    /** PROVIDERS */
    /*************************************************************************/

    private MyPortalConfig provideMyPortalConfig() {
        if (myPortalConfig == null) {
            myPortalConfig = new MyPortalConfig(getContext());
        }
        return myPortalConfig;
    }

    /*************************************************************************/
    /** ARGUMENTS */
    /*************************************************************************/

    private Long retrieveBookingNumber() {
        return BundleUtils.INSTANCE.getLong(getArguments(), BUNDLE_BOOKING_NUMBER);
    }

    private Long retrieveAccommodationId() {
        return BundleUtils.INSTANCE.getLong(getArguments(), BUNDLE_ACCOMMODATION_ID);
    }

    private String retrievePublicationCode() {
        return BundleUtils.INSTANCE.getString(getArguments(), BUNDLE_PUBLICATION_CODE);
    }


    /*************************************************************************/
    /** VIEWS CONFIGURATION & LISTENERS */
    /*************************************************************************/

    private void initControls(View view) {
        // No adapter yet; it is created once the content is loaded
        adapterPreviews = null;

        // Nested scrolling stays enabled here, unlike on the detail screen, so the list scrolls on
        // its own.
        ratingPreviewRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        ratingPreviewRecycler.setNestedScrollingEnabled(true);

        // The listener reads adapterPreviews when a click happens, not when the listener is
        // created, so it works with the adapter made later in setupView; rows can only be clicked
        // once that adapter is attached.
        accoRatingsPreviewListeners = new AccoRatingsPreviewRecyclerViewAdapter.AccoRatingsPreviewListeners() {
            @Override
            public void onItemClickListener(int position) {
                AccommodationReview accommodationReview = adapterPreviews.getClickedAccoReviewAtPosition(position);
                // A null review at the clicked position is ignored instead of being opened.
                if (accommodationReview != null) {
                    getPresenter().onAccommodationReviewDetailOpenAction(requireContext(), accommodationReview);
                }
            }

            @Override
            public void onLeaveReviewClickListener(String userName) {
                getPresenter().onLeaveReviewOpenAction(requireContext(), userName);
            }
        };
    }

    /*************************************************************************/
    /** VIEWS SETUP */
    /*************************************************************************/

    private void setupView(LoadingResponse response) {
        List<AccommodationReview> accoRatings = response.getAccommodationReviews();
        Date today = response.getToday();
        Booking booking = response.getBooking();
        Accommodation accommodation = response.getAccommodation();

        // A null review list leaves the recycler untouched, keeping any rows already shown.
        if (accoRatings != null) {
            // The first content creates and attaches the adapter; later rebuilds hand the new data
            // to the same adapter through refreshData instead of replacing it.
            if (adapterPreviews == null) {
                adapterPreviews = new AccoRatingsPreviewRecyclerViewAdapter(getContext(), today, accoRatings, booking, accommodation, provideUserCatalog().getCurrentLocale(), accoRatingsPreviewListeners);
                ratingPreviewRecycler.setAdapter(adapterPreviews);
            } else {
                adapterPreviews.refreshData(getContext(), today, accoRatings, booking, accommodation, provideUserCatalog().getCurrentLocale(), accoRatingsPreviewListeners);
            }
        }
    }

    /*************************************************************************/
    /** PROVIDERS */
    /*************************************************************************/

    private UserCatalog provideUserCatalog() {
        // Created on first use with requireContext, which throws if the fragment is not attached;
        // it is reached only from setupView while content is being shown.
        if (userCatalog == null) {
            userCatalog = new UserCatalog(requireContext());
        }
        return userCatalog;
    }
}
