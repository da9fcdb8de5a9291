/*
 * Shows the outbound and inbound travel details of one booking as two swipeable tabs, using bus or
 * flight texts. onCreate reads the booking number and transport from the launching intent, records
 * the screen visit, then wires the toolbar and builds the pager. setupView picks the bus or flight
 * strings and makes two TravelInfoFragment pages. setupViewPager creates the tab adapter on first
 * use and fills it through updateAdapter. The order of the two pages has to match the order of the
 * analytics screen names passed to the page listener.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.bookings.presentation.fragments.TravelInfoFragment;
import com.welriria.core.analytics.AnalyticsOnPageChangeListener;
import com.welriria.core.analytics.SundioAnalytics;
import com.welriria.core.presentation.base.BaseActivity;
import com.welriria.core.utils.BundleUtils;
import com.welriria.uicommon.mds.components.MDSNavigationBar;
import com.welriria.uicommon.mds.components.tabview.MDSTabView;
import com.welriria.uicommon.mds.components.tabview.TabViewPagerAdapter;

import java.util.Arrays;

public class TravelInfoActivity extends BaseActivity {

    private static final String SCREEN_NAME = "TravelInfo";

    private static final String BUNDLE_TRANSPORT = "BUNDLE_TRANSPORT";
    private static final String EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER";

    private static final Booking.Transport DEFAULT_TRANSPORT = Booking.Transport.FLIGHT;

    private MDSNavigationBar toolbar;
    private MDSTabView tabLayout;

    private ViewPager viewPager;
    private TabViewPagerAdapter adapter;

    /**
     * Builds the launch intent. The transport goes in as a Serializable extra and is cast back in
     * retrieveTransport. The booking number is a boxed Long and may be null.
     */
    public static Intent getCallingIntent(Context context, Long bookingNumber, Booking.Transport transport) {
        Intent intent = new Intent(context, TravelInfoActivity.class);
        intent.putExtra(BUNDLE_TRANSPORT, transport);
        intent.putExtra(EXTRA_BOOKING_NUMBER, bookingNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_info);

        // Runs before the views are bound, so the visit is recorded even though the pager is not
        // built yet.
        SundioAnalytics.INSTANCE.trackScreenVisited(this, SCREEN_NAME, null, retrieveBookingNumber());

        // Order matters: the fields must be bound before initToolBar gets the toolbar and before
        // setupView touches viewPager and tabLayout.
        bindViews();
        initControls();
        initToolBar(toolbar);
        setupView();
    }

    private Long retrieveBookingNumber() {
        return BundleUtils.INSTANCE.getLong(getIntent(), EXTRA_BOOKING_NUMBER);
    }

    /**
     * With no intent the result is FLIGHT. A missing or non-matching extra yields null, and
     * setupView also treats null as flights.
     */
    private Booking.Transport retrieveTransport() {
        return getIntent() == null
                ? DEFAULT_TRANSPORT
                : (Booking.Transport) getIntent().getSerializableExtra(BUNDLE_TRANSPORT);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.mdsNavigationBar);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    private void initControls() {
        // Clearing the adapter makes setupViewPager take the initViewPager path on the first
        // setup.
        adapter = null;
    }

    private void initToolBar(MDSNavigationBar toolBar) {
        setSupportActionBar(toolBar);

        //Enable back menu button as "up menu"
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getSupportActionBar is only usable after setSupportActionBar has installed the toolbar
        // above.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle(R.string.bookings_travel_info_title);
    }

    private void setupView() {
        Long bookingNumber = retrieveBookingNumber();

        // Only BUS selects the bus texts. FLIGHT, null or any other transport falls through to
        // flights.
        if(retrieveTransport() == Booking.Transport.BUS){
            setupBuses(bookingNumber);
        } else {
            setupFlights(bookingNumber);
        }
    }

    /**
     * Both pages get the same booking number and transport and differ only in direction and texts.
     * The tab titles are separate from the page titles handed to each fragment.
     */
    private void setupBuses(Long bookingNumber) {
        String emptyMessageOutbound = getString(R.string.bookings_travel_info_outbound_buses_empty_message);
        String emptyMessageInbound = getString(R.string.bookings_travel_info_inbound_buses_empty_message);
        String titleOutboundFragment = getString(R.string.bookings_travel_info_bus_outbound_tab_title);
        String titleInboundFragment = getString(R.string.bookings_travel_info_bus_inbound_tab_title);
        String pageTitleOutbound = getString(R.string.bookings_travel_info_bus_outbound_title);
        String pageTitleInbound = getString(R.string.bookings_travel_info_bus_inbound_title);

        TravelInfoFragment fragmentOutbound = TravelInfoFragment.Companion
                .newInstance(pageTitleOutbound, emptyMessageOutbound, bookingNumber, Booking.Transport.BUS, TravelInfoFragment.TravelDirection.OUTBOUND);

        TravelInfoFragment fragmentInbound = TravelInfoFragment.Companion
                .newInstance(pageTitleInbound, emptyMessageInbound, bookingNumber, Booking.Transport.BUS, TravelInfoFragment.TravelDirection.INBOUND);

        setupViewPager(fragmentOutbound, titleOutboundFragment, fragmentInbound, titleInboundFragment);
    }

    private void setupFlights(Long bookingNumber) {
        String emptyMessageOutbound = getString(R.string.bookings_travel_info_outbound_flights_empty_message);
        String emptyMessageInbound = getString(R.string.bookings_travel_info_inbound_flights_empty_message);
        String titleOutboundFragment = getString(R.string.bookings_travel_info_flight_outbound_tab_title);
        String titleInboundFragment = getString(R.string.bookings_travel_info_flight_inbound_tab_title);
        String pageTitleOutbound = getString(R.string.bookings_travel_info_flight_outbound_title);
        String pageTitleInbound = getString(R.string.bookings_travel_info_flight_inbound_title);

        TravelInfoFragment fragmentOutbound = TravelInfoFragment.Companion
                .newInstance(pageTitleOutbound, emptyMessageOutbound, bookingNumber, Booking.Transport.FLIGHT, TravelInfoFragment.TravelDirection.OUTBOUND);

        TravelInfoFragment fragmentInbound = TravelInfoFragment.Companion
                .newInstance(pageTitleInbound, emptyMessageInbound, bookingNumber, Booking.Transport.FLIGHT, TravelInfoFragment.TravelDirection.INBOUND);

        setupViewPager(fragmentOutbound, titleOutboundFragment, fragmentInbound, titleInboundFragment);
    }

    private void setupViewPager(TravelInfoFragment fragmentOutbound,
                                String titleOutboundFragment,
                                TravelInfoFragment fragmentInbound,
                                String titleInboundFragment) {
        if(adapter == null) {
            initViewPager(fragmentOutbound, titleOutboundFragment, fragmentInbound, titleInboundFragment);
        } else {
            updateAdapter(fragmentOutbound, titleOutboundFragment, fragmentInbound, titleInboundFragment);
        }
    }

    private void initViewPager(TravelInfoFragment fragmentOutbound,
                               String titleOutboundFragment,
                               TravelInfoFragment fragmentInbound,
                               String titleInboundFragment) {
        adapter = new TabViewPagerAdapter(getSupportFragmentManager());
        // A limit of 2 is more than the one other page, so neither fragment is torn down while the
        // user swipes between the two tabs.
        viewPager.setOffscreenPageLimit(2);
        updateAdapter(fragmentOutbound, titleOutboundFragment, fragmentInbound, titleInboundFragment);
        // Index 0 is named as outbound and index 1 as inbound, matching the order in which
        // updateAdapter adds the fragments.
        AnalyticsOnPageChangeListener analyticsOnPageChangeListener = new AnalyticsOnPageChangeListener(this,
                Arrays.asList("TravelOutboundInfo", "TravelInboundInfo"));
        viewPager.addOnPageChangeListener(analyticsOnPageChangeListener);

        // Reports the first page as shown right away, since it is visible before any swipe
        // happens.
        analyticsOnPageChangeListener.onPageSelected(0);

        // Called last, after updateAdapter has given the pager its adapter with both pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void updateAdapter(TravelInfoFragment fragmentOutbound,
                               String titleOutboundFragment,
                               TravelInfoFragment fragmentInbound,
                               String titleInboundFragment) {
        // Walks each page already in the adapter before clearing it. On the first fill the count
        // is 0 and the loop is skipped.
        for(int i = 0; i < adapter.getCount(); ++i){
            adapter.scrollTo(i,0,0);
        }

        adapter.clear();

        // Outbound is added first, so it becomes tab 0 and the page selected at start.
        adapter.addFragment(fragmentOutbound, titleOutboundFragment);
        adapter.addFragment(fragmentInbound, titleInboundFragment);

        // Setting the adapter again makes the pager rebuild its pages from the refilled list.
        viewPager.setAdapter(adapter);
    }
}
