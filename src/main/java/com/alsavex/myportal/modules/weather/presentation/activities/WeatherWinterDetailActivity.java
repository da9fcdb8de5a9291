/*
 * Shows the winter weather detail screen for the booking passed in the launching intent, as two
 * tabs built from the same forecast response. The presenter drives the screen through the view
 * callbacks. The error callbacks set the loading view's error state, showContent builds the tabs
 * on first delivery, and showContentUpdated only offers an update button that replays showContent.
 * The contentLoaded flag, shared with changeAccommodation, decides whether the tabs are rebuilt.
 * Each callback except showLoading invalidates the options menu, so the accommodation selector
 * item follows the presenter's multi-accommodation answer.
 */
package com.alsavex.myportal.modules.weather.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.alsavex.myportal.R;
import com.alsavex.myportal.configurations.MyPortalConfig;
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations;
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation;
import com.alsavex.myportal.modules.bookings.presentation.adapters.AccommodationsBottomSheetAdapter;
import com.alsavex.myportal.modules.weather.presentation.fragments.WeatherWinterDetailFragment;
import com.alsavex.myportal.modules.weather.presentation.presenters.WeatherDetailPresenter;
import com.alsavex.myportal.modules.weather.presentation.views.WeatherDetailView;
import com.welriria.core.analytics.AnalyticsOnPageChangeListener;
import com.welriria.core.analytics.SundioAnalytics;
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider;
import com.welriria.core.presentation.base.BaseMvpActivity;
import com.welriria.core.utils.BundleUtils;
import com.welriria.uicommon.internal.LoadingView;
import com.welriria.uicommon.mds.components.MDSNavigationBar;
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheetList;
import com.welriria.uicommon.mds.components.tabview.MDSTabView;
import com.welriria.uicommon.mds.components.tabview.TabViewPagerAdapter;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Acts as its own WeatherDetailView, so the presenter created in providePresenter calls back into
 * the show methods below.
 */
public class WeatherWinterDetailActivity extends BaseMvpActivity<WeatherDetailPresenter,WeatherDetailView> implements WeatherDetailView {
    /**
     * Screen name reported to analytics on each onCreate.
     */
    private static final String SCREEN_NAME = "Weather";

    private MDSNavigationBar toolbar;
    private MDSTabView tabLayout;
    private ViewPager viewPager;
    private LoadingView loadingView;

    private MDSBottomSheetList bottomSheetAccommodations;

    private static final String EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER";

    private TabViewPagerAdapter adapter;
    /**
     * True once the tabs have been built for the current data. showContentUpdated and
     * changeAccommodation clear it so that the next showContent rebuilds the tabs.
     */
    private boolean contentLoaded = false;

    /**
     * Builds the launch intent. retrieveBookingNumber reads the booking number back for both
     * analytics and the presenter.
     */
    public static Intent getCallingIntent(Context context, Long bookingNumber) {
        Intent intent = new Intent(context, WeatherWinterDetailActivity.class);
        intent.putExtra(EXTRA_BOOKING_NUMBER, bookingNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weather_detail);

        SundioAnalytics.INSTANCE.trackScreenVisited(this, SCREEN_NAME, null, retrieveBookingNumber());


        loadingView = findViewById(R.id.loadingMvpView);
        loadingView.setContentView(R.layout.partial_weather_winter_detail);

        // The order matters: initToolBar needs the toolbar that bindViews looks up.
        bindViews();
        initControls();
        initToolBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.multi_accommodation_menu, menu);
        // This runs again after each invalidateOptionsMenu, so the selector item's visibility is
        // read from the presenter every time.
        setupMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean eventHandled = false;

        if (item.getItemId() == R.id.selectAccommodation) {
            showAccommodationSelector();
            eventHandled = true;
        }

        // Items other than the selector fall through to the superclass.
        return eventHandled || super.onOptionsItemSelected(item);
    }

    public void showLoading() {
        loadingView.showLoading();
    }

    public void showError(String errorMsg){
        loadingView.setErrorText(errorMsg);
        loadingView.showDefaultError();

        // No retry is offered here, unlike in showTapToRefreshError.
        refreshMenu();
    }

    public void showTapToRefreshError(String errorMsg){
        loadingView.setErrorText(errorMsg);
        loadingView.showTapToRefreshError();
        // Tapping the error asks the presenter to load again.
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().reload();
            }
        });
        refreshMenu();
    }

    @Override
    public void showContent(WeatherForecastResponse value) {
        // The update button that showContentUpdated reveals is hidden whenever content is shown.
        loadingView.setUpdateAvailableButtonVisible(false);
        // The first delivery builds the tabs, or shows the default error when there is no current
        // weather. Either way contentLoaded becomes true, so later deliveries only reveal the
        // existing content without animation and ignore the new value.
        if (!contentLoaded) {
            if(value != null && value.getCurrentWeather() != null) {
                setupView(value);
                loadingView.showContent();
            }else {
                loadingView.showDefaultError();
            }
            contentLoaded = true;
        } else{
            loadingView.showContentNoAnimation();
        }
        refreshMenu();
    }

    @Override
    public void showContentUpdated(WeatherForecastResponse value) {
        // The new data is not applied yet. Clearing contentLoaded makes the button's later
        // showContent call rebuild the tabs from value.
        contentLoaded = false;
        loadingView.setUpdateAvailableButtonVisible(true);
        loadingView.setUpdateAvailableButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent(value);
            }
        });
        refreshMenu();
    }

    @Override
    public WeatherDetailPresenter providePresenter() {
        MyPortalConfig myPortalConfig = new MyPortalConfig(getApplicationContext());
        BookingsConfigurations bookingsConfigurations = new BookingsConfigurations(this);
        return new WeatherDetailPresenter(myPortalConfig.getAppContext(), retrieveBookingNumber(), bookingsConfigurations, DefaultDispatcherProvider.INSTANCE);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.mdsNavigationBar);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
    }

    private void initControls() {
        // A null adapter makes the first setupView create the pager through initViewPager.
        adapter = null;
    }

    private void initToolBar(Toolbar toolBar) {
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(R.string.weather_weather_detail_winter_title);
    }

    private Long retrieveBookingNumber() {
        return BundleUtils.INSTANCE.getLong(getIntent(), EXTRA_BOOKING_NUMBER);
    }

    private void setupView(WeatherForecastResponse data) {

        // Both tabs receive the same city, current weather and forecast list, and differ only in
        // the string key, weatherBottom or weatherTop.
        WeatherWinterDetailFragment bottomFragment = WeatherWinterDetailFragment.newInstance(data.getCityName(), "weatherBottom", data.getCurrentWeather(), data.getListForecasts());
        WeatherWinterDetailFragment topFragment = WeatherWinterDetailFragment.newInstance(data.getCityName(), "weatherTop", data.getCurrentWeather(), data.getListForecasts());


        String bottomTitle = getString(R.string.weather_weather_detail_winter_tab_1_title);
        String topTitle = getString(R.string.weather_weather_detail_winter_tab_2_title);

        if (adapter == null) {
            initViewPager(bottomFragment, bottomTitle, topFragment,topTitle);
        } else {
            updateAdapter(bottomFragment, bottomTitle, topFragment, topTitle);
        }
    }

    private void setupMenu(Menu menu){
        showMultiAccoMenuItem(menu,getPresenter().isMultiAccommodationBooking());
    }

    private void showMultiAccoMenuItem(Menu menu, boolean show){
        // The item may be absent from the inflated menu, so it is looked up before being toggled.
        if(menu != null && menu.findItem(R.id.selectAccommodation) != null) {
            menu.findItem(R.id.selectAccommodation).setVisible(show);
        }
    }

    private void refreshMenu(){
        invalidateOptionsMenu();
    }

    private void initViewPager(WeatherWinterDetailFragment bottomFragment, String bottomTitle, WeatherWinterDetailFragment topFragment, String topTitle) {
        adapter = new TabViewPagerAdapter(getSupportFragmentManager());
        // Keeps both tab pages alive off screen, so switching tabs does not tear them down.
        viewPager.setOffscreenPageLimit(2);
        updateAdapter(bottomFragment, bottomTitle, topFragment, topTitle);

        // Analytics names are matched to pages by index, so this list must follow the order in
        // which updateAdapter adds the fragments: bottom, then top.
        final AnalyticsOnPageChangeListener pageChangeListener = new AnalyticsOnPageChangeListener(this, Arrays.asList("WeatherBottom", "WeatherTop"));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The pager does not report its initial page to listeners, so page 0 is reported here by
        // hand.
        pageChangeListener.onPageSelected(0);

        // Linked after the adapter is set, so the tabs take their titles from it.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void updateAdapter(WeatherWinterDetailFragment bottomFragment, String bottomTitle, WeatherWinterDetailFragment topFragment, String topTitle) {
        // Existing pages are scrolled to the top before they are cleared and replaced.
        scrollAllFragmentsToTop();

        adapter.clear();
        adapter.addFragment(bottomFragment, bottomTitle);
        adapter.addFragment(topFragment, topTitle);
        // Setting the adapter again makes the pager pick up the new fragment list.
        viewPager.setAdapter(adapter);
    }

    private void scrollAllFragmentsToTop() {
        // Guards calls made before any content exists, for example an accommodation change during
        // the first load.
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.scrollTo(i, 0, 0);
            }
        }
    }

    /**
     * ################################
     * ######## BOTTOM SHEET ACCO #####
     * ################################
     */

        private void showAccommodationSelector() {

            List<Accommodation> accommodationList = getPresenter().getAccommodations();
            // A null or empty list shows nothing.
            if(accommodationList != null && !accommodationList.isEmpty()) {
                // The sheet is built once from the first list it receives and is reused on later
                // taps.
                if (bottomSheetAccommodations == null) {
                    initAccommodationsSelector(accommodationList);
                }

                bottomSheetAccommodations.show();
            }
        }

        private void initAccommodationsSelector(List<Accommodation> accommodationList) {

            AccommodationsBottomSheetAdapter adapterAccommodations = new AccommodationsBottomSheetAdapter(accommodationList, getString(R.string.bookings_location_selector_title), new Function1<Accommodation, Unit>() {
                @Override
                public Unit invoke(Accommodation accommodation) {
                    // The field is read only when an item is picked, after the assignment below
                    // has run.
                    bottomSheetAccommodations.dismiss();
                    changeAccommodation(accommodation);
                    return Unit.INSTANCE;
                }
            });

            bottomSheetAccommodations = new MDSBottomSheetList(this, adapterAccommodations);
        }

    private void changeAccommodation(Accommodation accommodation) {
        // Cleared so the content for the new accommodation rebuilds the tabs instead of only
        // revealing the old ones.
        contentLoaded = false;
        scrollAllFragmentsToTop();

        getPresenter().changeAccommodation(accommodation);
    }
}
