/*
 * Shows an accommodation's facilities inside a LoadingView that switches between loading, error
 * and content states. The fragment builds its presenter from the publication code and optional
 * accommodation id kept in its arguments. The presenter then drives the screen through the view
 * callbacks. The first content fills every section through AccommodationFullDecorator. Later data
 * passed to showContentUpdated only reveals an update button, and tapping that button re-renders
 * the sections and scrolls back to the top. General facilities become one bullet row each, while
 * every other category is a title plus newline-joined text that is hidden when its list is null or
 * empty.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsavex.myportal.R;
import com.alsavex.myportal.configurations.MyPortalConfig;
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation;
import com.alsavex.myportal.modules.bookings.presentation.decorators.AccommodationFullDecorator;
import com.alsavex.myportal.modules.bookings.presentation.presenters.AllFacilitiesPresenter;
import com.alsavex.myportal.modules.bookings.presentation.views.AllFacilitiesView;
import com.welriria.core.analytics.SundioAnalytics;
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider;
import com.welriria.core.presentation.base.BaseMvpFragment;
import com.welriria.core.utils.BundleUtils;
import com.welriria.core.utils.ViewUtils;
import com.welriria.uicommon.internal.BulletpointTextView;
import com.welriria.uicommon.internal.CustomFontTextView;
import com.welriria.uicommon.internal.LoadingView;

import java.util.List;

public class AllFacilitiesFragment extends BaseMvpFragment<AllFacilitiesPresenter, AllFacilitiesView> implements AllFacilitiesView {

    /**
     * Reported to SundioAnalytics in onCreate, once for each fragment creation.
     */
    private static final String SCREEN_NAME = "AllFacilities";

    /**
     * Argument keys written by newInstance and read back when the presenter is built.
     */
    private static final String BUNDLE_ACCOMMODATION_ID = "BUNDLE_ACCOMMODATION_ID";
    private static final String BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE";

    private ScrollView contentScroll;
    private LoadingView loadingView;

    /**
     * Whether setupView has filled the current views with the latest data. It is cleared on each
     * onCreateView so a recreated view gets filled again, and cleared by showContentUpdated so the
     * next showContent rebuilds instead of keeping stale text.
     */
    private boolean contentLoaded = false;

    private CustomFontTextView facilitiesTitle, depositTitle, depositContent, kidsTitle, kidsContent, poolsTitle, poolsContent,
                               wellnessTitle, wellnessContent, restaurantTitle, restaurantContent, sportsTitle, sportsContent;
    private LinearLayout facilitiesContainer;

    /**
     * A null accommodationId is not stored, so retrieveAccommodationId later reads it through
     * BundleUtils as absent. The publication code is stored even when it is null.
     */
    public static AllFacilitiesFragment newInstance(String publicationCode, Long accommodationId) {
        AllFacilitiesFragment fragment = new AllFacilitiesFragment();

        Bundle args = new Bundle();
        if (accommodationId != null) {
            args.putLong(BUNDLE_ACCOMMODATION_ID, accommodationId);
        }
        args.putString(BUNDLE_PUBLICATION_CODE, publicationCode);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated into the LoadingView, which becomes the fragment's root view.
        loadingView = new LoadingView(getContext());
        loadingView.setContentView(R.layout.fragment_all_facilities);

        bindViews(loadingView);
        // Freshly inflated views are empty, so the first showContent after this must run
        // setupView.
        contentLoaded = false;

        return loadingView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SundioAnalytics.INSTANCE.trackScreenVisited(getActivity(), SCREEN_NAME);
    }

    private String retrievePublicationCode() {
        // Without any arguments the presenter receives an empty code. If arguments exist but hold
        // no code, getString returns null instead.
        if (getArguments() == null) {
            return "";
        }

        return getArguments().getString(BUNDLE_PUBLICATION_CODE);
    }

    private Long retrieveAccommodationId() {
        return BundleUtils.INSTANCE.getLong(getArguments(), BUNDLE_ACCOMMODATION_ID);
    }

    private void bindViews(View view) {
        contentScroll = view.findViewById(R.id.contentScroll);
        facilitiesTitle = view.findViewById(R.id.text_facilities_title);
        facilitiesContainer = view.findViewById(R.id.container_facilities_content);
        depositTitle = view.findViewById(R.id.text_deposit_title);
        depositContent = view.findViewById(R.id.text_deposit_content);
        kidsTitle = view.findViewById(R.id.text_kids_title);
        kidsContent = view.findViewById(R.id.text_kids_content);
        poolsTitle = view.findViewById(R.id.text_pools_title);
        poolsContent = view.findViewById(R.id.text_pools_content);
        wellnessTitle = view.findViewById(R.id.text_wellness_title);
        wellnessContent = view.findViewById(R.id.text_wellness_content);
        restaurantTitle = view.findViewById(R.id.text_restaurant_title);
        restaurantContent = view.findViewById(R.id.text_restaurant_content);
        sportsTitle = view.findViewById(R.id.text_sports_title);
        sportsContent = view.findViewById(R.id.text_sports_content);
    }

    @Override
    public AllFacilitiesPresenter providePresenter() {
        MyPortalConfig config = new MyPortalConfig(getContext());
        // The publication code and accommodation id are read from the arguments here, so they must
        // be in place before the presenter is requested.
        return new AllFacilitiesPresenter(config.getAppContext(), retrievePublicationCode(), retrieveAccommodationId(), DefaultDispatcherProvider.INSTANCE);
    }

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
        // The listener is attached again on every call, and a tap asks the presenter to reload.
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().reload();
            }
        });
    }

    @Override
    public void showContent(Accommodation accommodation) {
        // Showing content always hides a pending update button.
        loadingView.setUpdateAvailableButtonVisible(false);

        // On the first call contentLoaded is false, so the sections are filled and shown with
        // animation. A repeat call with no update in between only shows the content without
        // animation and skips re-binding.
        if (!contentLoaded) {
            contentLoaded = true;
            setupView(accommodation);
            loadingView.showContent();
        } else {
            loadingView.showContentNoAnimation();
        }
    }

    @Override
    public void showContentUpdated(Accommodation accommodation) {
        // The new data is not rendered yet. Clearing the flag makes the button's showContent call
        // rebuild the sections before scrolling back to the top.
        contentLoaded = false;
        loadingView.setUpdateAvailableButtonVisible(true);
        loadingView.setUpdateAvailableButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent(accommodation);
                contentScroll.scrollTo(0, 0);
            }
        });
    }

    public void setupView(Accommodation accommodation) {
        // A null accommodation hides every section, which leaves the content area blank.
        if (accommodation == null) {
            ViewUtils.INSTANCE.setVisibility(View.GONE, facilitiesTitle, facilitiesContainer,
                                             depositTitle, depositContent,
                                             kidsTitle, kidsContent,
                                             poolsTitle, poolsContent,
                                             wellnessTitle, wellnessContent,
                                             restaurantTitle, restaurantContent,
                                             sportsTitle, sportsContent);
            return;
        }

        AccommodationFullDecorator decorator = new AccommodationFullDecorator(getContext(), accommodation);

        if (decorator.isGeneralFacilitiesEmpty()) {
            ViewUtils.INSTANCE.setVisibility(View.GONE, facilitiesTitle, facilitiesContainer);
        } else {
            ViewUtils.INSTANCE.setVisibility(View.VISIBLE, facilitiesTitle, facilitiesContainer);
            // Cleared first so that a rebuild does not add duplicate bullet rows after those from
            // an earlier render.
            facilitiesContainer.removeAllViews();

            for (String string : decorator.getGeneralFacilityTexts()) {
                setupFacilityListView(facilitiesContainer, string);
            }
        }

        // Each category hides or fills its own title and content pair independently of the others.
        setupFacilityView(depositTitle, depositContent, decorator.getDepositFacilityTexts());
        setupFacilityView(kidsTitle, kidsContent, decorator.getKidsFacilityTexts());
        setupFacilityView(poolsTitle, poolsContent, decorator.getPoolsFacilityTexts());
        setupFacilityView(wellnessTitle, wellnessContent, decorator.getWellnessFacilityTexts());
        setupFacilityView(restaurantTitle, restaurantContent, decorator.getRestaurantFacilityTexts());
        setupFacilityView(sportsTitle, sportsContent, decorator.getSportsFacilityTexts());
    }

    private void setupFacilityListView(ViewGroup container, String facility) {
        // requireContext throws if the fragment is no longer attached when rows are built.
        BulletpointTextView listView = new BulletpointTextView(requireContext());
        listView.setText(facility);
        container.addView(listView);
    }

    private void setupFacilityView(TextView title, TextView content, List<String> facilities) {
        if (facilities == null || facilities.isEmpty()) {
            ViewUtils.INSTANCE.setVisibility(View.GONE, title, content);
        } else {
            ViewUtils.INSTANCE.setVisibility(View.VISIBLE, title, content);

            StringBuilder builder = new StringBuilder();
            for (String string : facilities) {
                // A separator goes only between entries, so ["Pool", "Gym"] becomes "Pool\nGym"
                // with no trailing newline.
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(string);
            }
            content.setText(builder);
        }
    }
}
