/*
 * Shows destination details for one booking as a tabbed pager with up to three tabs: city, region
 * and country. The booking number and publication code come from the intent extras that
 * getCallingIntent sets, and both must be present. Each state the view model emits goes to
 * setupView, which shows the loading, error or content display and then refreshes the options menu
 * and the toolbar title. A menu item opens a bottom sheet listing the accommodations, and the
 * chosen one is passed back to the view model.
 */
package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.presentation.adapters.AccommodationsBottomSheetAdapter
import com.alsavex.myportal.modules.bookings.presentation.decorators.AccommodationFullDecorator
import com.alsavex.myportal.modules.bookings.presentation.fragments.DestinationInfoCityFragment
import com.alsavex.myportal.modules.bookings.presentation.fragments.DestinationInfoCountryFragment
import com.alsavex.myportal.modules.bookings.presentation.fragments.DestinationInfoRegionFragment
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.DestinationInfoViewModel
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.DestinationInfoViewModel.State
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.DestinationInfoViewModelFactory
import com.welriria.core.analytics.AnalyticsOnPageChangeListener
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseActivity
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheetList
import com.welriria.uicommon.mds.components.tabview.MDSTabView
import com.welriria.uicommon.mds.components.tabview.TabViewPagerAdapter

class DestinationInfoActivity : BaseActivity() {

    private lateinit var loadingView: LoadingView
    private lateinit var tabLayout: MDSTabView
    private lateinit var toolbar: Toolbar
    private lateinit var viewPager: ViewPager

    /**
     * Built on the first show and reused after that, so its list stays the accommodations that
     * existed when it was built.
     */
    private var bottomSheetAccommodations: MDSBottomSheetList? = null
    /**
     * Kept so that each success state can detach the previous listener before adding a new one;
     * otherwise listeners would pile up and one page change would be tracked several times.
     */
    private var analyticsOnPageChangeListener: AnalyticsOnPageChangeListener? = null

    private val bookingsConfigurations by lazy {
        BookingsConfigurations(this)
    }

    private val adapter by lazy {
        TabViewPagerAdapter(supportFragmentManager)
    }

    /**
     * viewModels creates the view model on first access, and the factory reads the booking number
     * from the intent at that moment.
     */
    private val viewModel: DestinationInfoViewModel by viewModels {
        DestinationInfoViewModelFactory(
            application = application,
            bookingNumber = retrieveBookingNumber(),
        )
    }

    /**
     * Takes the list from whichever state carries one. With no state yet, or while the booking and
     * accommodations are loading or have failed, the result is empty, and
     * showAccommodationSelector then does nothing.
     */
    private val accommodations: List<Accommodation>
        get() = when (val state = viewModel.getState().value) {
            State.Loading.BookingAndAccommodations -> emptyList()
            is State.Loading.Destination -> state.accommodations
            is State.Error.BookingAndAccommodations -> emptyList()
            is State.Error.Destination -> state.accommodations
            is State.Success -> state.accommodations
            null -> emptyList()
        }

    /**
     * Uses the same state mapping as accommodations; null makes refreshToolbarTitle build its
     * suffix from an empty name.
     */
    private val currentAccommodation: Accommodation?
        get() = when (val state = viewModel.getState().value) {
            State.Loading.BookingAndAccommodations -> null
            is State.Loading.Destination -> state.currentAccommodation
            is State.Error.BookingAndAccommodations -> null
            is State.Error.Destination -> state.currentAccommodation
            is State.Success -> state.currentAccommodation
            null -> null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // retrieveBookingNumber throws if the extra is missing, so the activity fails here, before
        // any layout is set.
        SundioAnalytics.trackScreenVisited(
            activity = this,
            screenId = SCREEN_NAME,
            bookingNumber = retrieveBookingNumber()
        )

        setContentView(R.layout.activity_destination_info)
        initControls()
        initToolBar()

        // States are delivered only while this activity's lifecycle is active, and null values are
        // skipped.
        viewModel.getState().observe(this@DestinationInfoActivity) { state ->
            state?.let { setupView(it) }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.multi_accommodation_menu, menu)
        // Re-evaluated every time refreshToolbarMenu invalidates the menu after a state change.
        menu.findItem(R.id.selectAccommodation).isVisible = viewModel.canShowMultipleAccommodationsSelector()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.selectAccommodation -> showAccommodationSelector()
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    private fun initControls() {
        loadingView = findViewById(R.id.loadingView)
        // The tabs and pager are looked up after the content layout is placed into the loading
        // view.
        loadingView.setContentView(R.layout.partial_destination_info)

        toolbar = findViewById(R.id.mdsNavigationBar)

        tabLayout = findViewById(R.id.tabs)
        viewPager = findViewById(R.id.viewPager)
        // Pages up to three positions away stay alive, so all three possible tabs are kept when
        // the user switches between them.
        viewPager.offscreenPageLimit = VIEW_PAGER_OFF_SCREEN_PAGE_LIMIT
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun initToolBar() {
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.elevation = 0f

        // Runs before any state arrives, so the first title is built with no accommodation.
        refreshToolbarTitle()
    }

    private fun initAccommodationsSelector(accommodations: List<Accommodation>) {
        val adapter = AccommodationsBottomSheetAdapter(
            data = accommodations,
            title = getString(R.string.bookings_location_selector_title),
            clickListener = {
                bottomSheetAccommodations!!.dismiss()
                changeAccommodation(it)
            }
        )

        // The click listener above dismisses this instance with !!, which is safe because the
        // listener can only fire after this assignment has run.
        bottomSheetAccommodations = MDSBottomSheetList(this, adapter)
    }

    private fun retrieveBookingNumber(): Long {
        // The !! throws if the extras or the key are missing; getCallingIntent always sets the
        // key.
        return intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)!!
    }

    private fun retrievePublicationCode(): String {
        return intent.extras.getStringOrNull(EXTRA_PUBLICATION_CODE)!!
    }

    private fun setupView(state: State) {
        when (state) {
            is State.Loading -> setupLoadingView()
            is State.Success -> setupSuccessView(state)
            is State.Error -> setupErrorView(state)
        }.exhaustive

        // Runs after every state so the selector item's visibility and the title follow the
        // current accommodation.
        refreshToolbarMenu()
        refreshToolbarTitle()
    }

    private fun setupLoadingView() {
        loadingView.showLoading()
    }

    private fun setupErrorView(state: State.Error) {
        state.error.apply {
            val errorMessage = DefaultErrorMessageFactory().create(
                context = this@DestinationInfoActivity,
                throwable = this
            )

            loadingView.setErrorText(errorMessage.message)
            // Tapping the error view asks the view model to load again.
            loadingView.showError(this)
            loadingView.setErrorClickListener {
                viewModel.reload()
            }
        }
    }

    private fun setupSuccessView(state: State.Success) {
        // Scrolls the old pages to the top before they are removed, so that pages reused after an
        // accommodation change do not keep an old scroll offset.
        scrollAllFragmentsToTop()

        // The tabs are rebuilt from scratch on each success state, because a different
        // accommodation can enable a different set of tabs.
        adapter.clear()

        // Detaches the listener that the previous success state attached.
        analyticsOnPageChangeListener?.let(viewPager::removeOnPageChangeListener)

        state.destinationInfo.apply {
            val screenNames = mutableListOf<String>()

            // Each tab is shown only when the configuration for this publication code enables it
            // and the destination actually has data for that level.
            val showCity = bookingsConfigurations.getDestinationCityEnabled(retrievePublicationCode())
            val showRegion = bookingsConfigurations.getDestinationRegionEnabled(retrievePublicationCode())
            val showCountry = bookingsConfigurations.getDestinationCountryEnabled(retrievePublicationCode())

            // Tabs are added in the order city, region, country, and each branch appends its
            // screen name in the same step. Position i in screenNames therefore matches tab i; for
            // example, with only region and country shown, index 0 is "DestinationRegionInfo".
            if (city != null && showCity) {
                adapter.addFragment(
                    DestinationInfoCityFragment.newInstance(retrieveBookingNumber(), retrievePublicationCode()),
                    getString(R.string.bookings_destination_info_city_title)
                )

                screenNames.add("DestinationCityInfo")
            }

            if (region != null && showRegion) {
                adapter.addFragment(
                    DestinationInfoRegionFragment.newInstance(retrieveBookingNumber(), retrievePublicationCode()),
                    getString(R.string.bookings_destination_info_region_title)
                )

                screenNames.add("DestinationRegionInfo")
            }

            if (country != null && showCountry) {
                // Unlike the city and region fragments, the country fragment receives only the
                // booking number.
                adapter.addFragment(
                    DestinationInfoCountryFragment.newInstance(retrieveBookingNumber()),
                    getString(R.string.bookings_destination_info_country_title)
                )

                screenNames.add("DestinationCountryInfo")
            }

            AnalyticsOnPageChangeListener(this@DestinationInfoActivity, screenNames).apply {
                viewPager.addOnPageChangeListener(this)
                // Selects page 0 by hand so the first visible tab is tracked; adding a listener
                // does not trigger a callback for the page that is already shown.
                onPageSelected(0)

                analyticsOnPageChangeListener = this
            }
        }

        loadingView.showContent()
    }

    private fun scrollAllFragmentsToTop() {
        val pagesCount = adapter.count

        if (pagesCount > 0) {
            for (position in 0 until pagesCount) {
                adapter.scrollTo(position, 0, 0)
            }
        }
    }

    private fun showAccommodationSelector() {
        if (accommodations.isNotEmpty()) {
            // Built only once, so a selector that is already open shows the list from its first
            // creation.
            if (bottomSheetAccommodations == null) {
                initAccommodationsSelector(accommodations)
            }

            bottomSheetAccommodations!!.show()
        }
    }

    private fun refreshToolbarMenu() {
        invalidateOptionsMenu()
    }

    private fun refreshToolbarTitle() {
        val title = currentAccommodation?.let {
            AccommodationFullDecorator(
                this,
                it
            ).destinationName
        }.orEmpty()

        // The result is the localized title, a space, and then the destination name, or whatever
        // getOrDefault returns for an empty string.
        supportActionBar?.title = "${getText(R.string.bookings_destination_info_title)} ${title.getOrDefault()}"
    }

    private fun changeAccommodation(accommodation: Accommodation) {
        // Resets the scroll position first, so the pages start at the top once the new
        // accommodation's state arrives.
        scrollAllFragmentsToTop()
        viewModel.changeAccommodation(accommodation)
    }

    companion object {

        const val SCREEN_NAME = "DestinationInfo"
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"
        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"
        private const val VIEW_PAGER_OFF_SCREEN_PAGE_LIMIT = 3

        /**
         * Callers must use this to start the activity, since both extras are read with !! and a
         * missing extra would throw.
         */
        fun getCallingIntent(
            context: Context,
            bookingNumber: Long,
            publicationCode: String
        ) = Intent(context, DestinationInfoActivity::class.java).apply {
            putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
            putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
        }
    }
}
