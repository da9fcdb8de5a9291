/*
 * Turns the view model's state into the screen. Loading shows the spinner. Refreshing and Success
 * fill or update a single recycler adapter. Error shows a retry view that calls reload. The view
 * model is scoped to the fragment, so its state outlives a recreated view, and onCreateView
 * rebuilds the adapter from it. Item clicks are dispatched by type to the navigator or the host
 * listener. Voucher and benefit details go through activity-result launchers whose result codes
 * are passed on to the listener, and the two website flags from newInstance travel in the
 * arguments and are read at each click.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.bookings.configurations.HealthAndSafetyBannerVisibility
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.presentation.adapters.BookingsRecyclerViewAdapter
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.BenefitItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.BookingItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.BookingPreviousItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.FindBookingsItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.HeaderDividerItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.HealthAndSafetyItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.items.VoucherItem
import com.alsavex.myportal.modules.bookings.presentation.configurations.BookingDecoratorFactory
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.BookingListViewModel
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.BookingListViewModel.State
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.BookingListViewModelFactory
import com.alsavex.myportal.modules.users.domain.entities.Benefit
import com.alsavex.myportal.modules.users.presentation.activities.UserBenefitActivity
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.presentation.activities.BookingVoucherActivity
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.pulldowntorefresh.MDSPullDownToRefreshLayout
import org.kodein.di.generic.instance
import java.util.Date

/**
 * My bookings: current and previous bookings with the user's vouchers and benefits, refreshed by
 * pulling the list down. A booking opens its overview; a voucher or benefit opens its detail, whose
 * "website not opened" result is handed to the host through [BookingsListListener].
 */
class BookingsListFragment : BaseFragment() {

    companion object {
        private const val SCREEN_NAME = "BookingsList"
        private const val BUNDLE_VOUCHER_DETAIL_OPEN_WEBSITE = "BUNDLE_VOUCHER_DETAIL_OPEN_WEBSITE"
        private const val BUNDLE_BENEFIT_OPEN_WEBSITE = "BUNDLE_BENEFIT_OPEN_WEBSITE"
        /**
         * Passed as the refresh-complete timeout after a failed refresh; a successful refresh uses
         * 0 instead.
         */
        private const val REFRESH_ERROR_TIMEOUT = 3000

        /**
         * The flags live in the fragment arguments, which the platform restores with the fragment,
         * and are read back by the retrieve methods at each voucher or benefit click.
         */
        fun newInstance(voucherDetailOpenWebsite: Boolean, benefitOpenWebsite: Boolean) =
            BookingsListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(BUNDLE_VOUCHER_DETAIL_OPEN_WEBSITE, voucherDetailOpenWebsite)
                    putBoolean(BUNDLE_BENEFIT_OPEN_WEBSITE, benefitOpenWebsite)
                }
            }
    }

    /**
     * Implemented by the host activity if at all; every call goes through the nullable listener
     * field, so a missing listener just drops the event.
     */
    interface BookingsListListener {
        fun onVoucherDetailOpenWebsiteNotProcessed()
        fun onBenefitDetailOpenWebsiteNotProcessed()
        fun onSearchHolidaysSelected()
    }

    private val decoratorFactory: BookingDecoratorFactory by instance("DI_BOOKINGS_MODULE_BOOKING_DECORATOR_FACTORY")
    private val catalogConfigurations: CatalogConfigurations by instance("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")
    private val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")
    private val myPortalNavigator: MyPortalNavigator by instance("DI_CONFIG_NAVIGATOR")
    /**
     * Lazy because requireContext only works once the fragment is attached; its first use is when
     * the first adapter is built.
     */
    private val bookingsConfigurations by lazy { BookingsConfigurations(requireContext()) }

    /**
     * Scoped to this fragment, so its state survives configuration changes and a destroyed and
     * recreated view.
     */
    private val viewModel: BookingListViewModel by viewModels {
        BookingListViewModelFactory(requireActivity().application)
    }

    private lateinit var loadingView: LoadingView
    private lateinit var refreshLayout: MDSPullDownToRefreshLayout
    private lateinit var bookingsList: RecyclerView

    /**
     * Null until the first Refreshing or Success state reaches the current view; showBookings uses
     * null to choose between building a new adapter and updating the existing one.
     */
    private var adapter: BookingsRecyclerViewAdapter? = null
    private var listener: BookingsListListener? = null

    /**
     * Registered as a field initializer because the activity result API requires registration
     * before the fragment is started.
     */
    private val voucherDetailLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == BookingVoucherActivity.RESULT_OPEN_WEBSITE_NOT_PROCESSED) {
                // Any other result code is ignored.
                listener?.onVoucherDetailOpenWebsiteNotProcessed()
            }
        }

    private val benefitDetailLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == UserBenefitActivity.RESULT_OPEN_WEBSITE_NOT_PROCESSED) {
                listener?.onBenefitDetailOpenWebsiteNotProcessed()
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the listener is allowed; the detail results and the search prompt then go
        // nowhere.
        listener = context as? BookingsListListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
        // LiveData calls this only while the fragment is at least started, which is after
        // onCreateView has set loadingView, refreshLayout and bookingsList.
        viewModel.state.observe(this) { state ->
            state?.let { setupView(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        loadingView = LoadingView(requireContext())
        loadingView.setContentView(R.layout.fragment_bookings_list)
        refreshLayout = loadingView.findViewById(R.id.refreshLayout)
        bookingsList = loadingView.findViewById(R.id.bookingsList)

        bookingsList.layoutManager = LinearLayoutManager(requireContext())
        // A pull asks the view model to refresh, and the Success that follows closes the spinner
        // through completeRefresh.
        refreshLayout.setOnRefreshListener { viewModel.refresh() }
        // A recreated view gets a new list built from the current state: the observer, bound to
        // the fragment, is not called again for a state it has already seen.
        adapter = null
        viewModel.state.value?.let { setupView(it) }
        return loadingView
    }

    private fun setupView(state: State) {
        // Refreshing shows the list it carries but leaves the pull spinner running; only Success
        // calls completeRefresh.
        when (state) {
            State.Loading -> loadingView.showLoading()
            is State.Refreshing -> showBookings(
                state.today, state.currentBookings, state.previousBookings, state.vouchers, state.benefits
            )
            is State.Success -> {
                showBookings(state.today, state.currentBookings, state.previousBookings, state.vouchers, state.benefits)
                completeRefresh(state.refreshWithError)
            }
            is State.Error -> {
                // The text comes from the shared error message factory, and a tap on the error
                // view calls reload, not refresh.
                loadingView.setErrorText(DefaultErrorMessageFactory().create(requireContext(), state.error).message)
                loadingView.showError(state.error)
                loadingView.setErrorClickListener { viewModel.reload() }
            }
        }.exhaustive
    }

    private fun showBookings(
        today: Date,
        currentBookings: List<Booking>,
        previousBookings: List<Booking>,
        vouchers: List<Voucher>,
        benefits: List<Benefit>
    ) {
        // Copied to a local so the null check and the update work on the same adapter instance.
        val currentAdapter = adapter
        if (currentAdapter == null) {
            // The health-and-safety flag is read only here, so it stays fixed for the life of this
            // adapter; updateData does not receive it.
            adapter = BookingsRecyclerViewAdapter(
                decoratorFactory,
                userCatalog.currentLocale,
                today,
                currentBookings,
                previousBookings,
                vouchers,
                benefits,
                catalogConfigurations,
                canShowHealthAndSafetyBanner()
            ).also {
                it.onClickListener = { item -> onItemSelected(item) }
                bookingsList.adapter = it
            }
            // The first fill shows the content with its animation; every later update uses
            // showContentNoAnimation.
            loadingView.showContent()
        } else {
            currentAdapter.updateData(today, currentBookings, previousBookings, vouchers, benefits)
            loadingView.showContentNoAnimation()
        }
    }

    /**
     * Closes a pull-to-refresh; a refresh that failed keeps the shown list, and the header shows the
     * failure a while.
     */
    private fun completeRefresh(refreshWithError: Boolean) {
        // A Success that did not come from a pull, such as the first load, leaves the layout
        // untouched.
        if (refreshLayout.isRefreshing()) {
            // Example: a failed refresh sets a timeout of 3000 and passes false to
            // refreshComplete; a good one sets 0 and passes true.
            refreshLayout.setRefreshCompleteTimeout(if (refreshWithError) REFRESH_ERROR_TIMEOUT else 0)
            refreshLayout.refreshComplete(!refreshWithError)
        }
    }

    /**
     * Both conditions must hold, and the visibility check runs only when the configuration for the
     * current publication code enables the banner.
     */
    private fun canShowHealthAndSafetyBanner(): Boolean =
        bookingsConfigurations.getHealthAndSafetyEnabled(userCatalog.currentPublicationCode) &&
            HealthAndSafetyBannerVisibility.canShowBanner(SCREEN_NAME)

    /**
     * Any item type not listed here does nothing on click.
     */
    private fun onItemSelected(item: HeaderDividerItem) {
        // Current and previous bookings open the same overview. Vouchers and benefits go through
        // their launchers, so the detail's result comes back to the callbacks above.
        when (item) {
            is BookingItem -> openBookingOverview(item.booking)
            is BookingPreviousItem -> openBookingOverview(item.booking)
            is VoucherItem -> myPortalNavigator.navigateToVoucherDetailForResult(
                this, voucherDetailLauncher, item.voucher.voucherCode, retrieveVoucherDetailOpenWebsite()
            )
            is BenefitItem -> myPortalNavigator.navigateToUserBenefitDetail(
                requireContext(), item.benefit.benefitId, retrieveBenefitOpenWebsite(), benefitDetailLauncher
            )
            is FindBookingsItem -> listener?.onSearchHolidaysSelected()
            is HealthAndSafetyItem -> myPortalNavigator.navigateToHealthAndSafety(requireContext())
        }
    }

    private fun openBookingOverview(booking: Booking) {
        // The last argument is always passed as null.
        myPortalNavigator.navigateToBookingOverview(
            requireContext(),
            booking.bookingNumber,
            booking.bookingDate,
            booking.packageName,
            booking.publicationCode,
            null
        )
    }

    /**
     * A null from getBooleanOrNull falls back to false; the benefit flag below reads the same way.
     */
    private fun retrieveVoucherDetailOpenWebsite(): Boolean =
        arguments.getBooleanOrNull(BUNDLE_VOUCHER_DETAIL_OPEN_WEBSITE) ?: false

    private fun retrieveBenefitOpenWebsite(): Boolean =
        arguments.getBooleanOrNull(BUNDLE_BENEFIT_OPEN_WEBSITE) ?: false
}
