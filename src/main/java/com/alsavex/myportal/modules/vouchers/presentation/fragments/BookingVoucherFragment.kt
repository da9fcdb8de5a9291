/*
 * Shows one voucher, identified by the code stored in the fragment arguments, and lets the user
 * copy its code, open FAQs or look for holidays. newInstance writes the code and an open-website
 * flag into the arguments. onCreateView wraps the layout in a LoadingView, binds the views and
 * wires their listeners, then observes the view model state so each Loading, Error or Success
 * state switches what the LoadingView shows. The lazily chosen publicationCode is shared by the
 * FAQ menu, the site link and every analytics event. When the website flag is false, the holidays
 * button hands control to the host activity through the listener.
 */
package com.alsavex.myportal.modules.vouchers.presentation.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.viewModels

import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.vouchers.presentation.decorators.VoucherDecorator
import com.alsavex.myportal.modules.vouchers.presentation.viewmodels.BookingVoucherViewModel
import com.alsavex.myportal.modules.vouchers.presentation.viewmodels.BookingVoucherViewModelFactory
import com.alsavex.myportal.modules.vouchers.presentation.widgets.VoucherTicketView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSButton

import org.kodein.di.generic.instance

/**
 * Fragment responsible for showing the voucher screen.
 * It displays the complete information for a given [voucherCode].
 * This [voucherCode] is passed to the fragment via its arguments.
 */
internal class BookingVoucherFragment : BaseFragment() {

    /**
     * Implemented by the host activity. It is called instead of opening the site when the fragment
     * was created with openWebsite false.
     */
    interface BookingVoucherFragmentListener {
        fun finishActivityOpenWebsiteNotProcessed()
    }

    companion object {
        private const val VOUCHER_CODE_CLIP_DATA_LABEL = "voucher code"

        private const val SCREEN_NAME = "BookingVoucher"

        private const val BUNDLE_VOUCHER_CODE = "BUNDLE_VOUCHER_CODE"

        private const val BUNDLE_OPEN_WEBSITE = "BUNDLE_OPEN_WEBSITE"

        /**
         * Use this rather than the bare constructor. retrieveVoucherCode and retrieveOpenWebsite
         * force-unwrap both arguments, so a fragment without them throws when the view model is
         * created or the holidays button is tapped.
         */
        fun newInstance(voucherCode: String, openWebsite: Boolean): BookingVoucherFragment {
            val args = Bundle()
            args.putString(BUNDLE_VOUCHER_CODE, voucherCode)
            args.putBoolean(BUNDLE_OPEN_WEBSITE, openWebsite)
            return BookingVoucherFragment().apply {
                arguments = args
            }
        }
    }

    /*
    ATTRIBUTES
     */

    private val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")

    private val catalogConfigurations: CatalogConfigurations by instance("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")

    /**
     * Picks the first code returned by the bookings configuration when filtered with
     * getVoucherFaqEnabled, and falls back to the user's current publication code when that list
     * is empty. It indirectly calls requireContext, so the first access must happen after attach.
     */
    private val publicationCode by lazy {
        bookingsConfigurations.getPublicationCodesFiltered(
            contactDomain = userCatalog.currentContactDomain,
            configuration = bookingsConfigurations::getVoucherFaqEnabled
        ) { it }.firstOrNull() ?: userCatalog.currentPublicationCode
    }

    /**
     * Lazy because requireContext throws before the fragment is attached.
     */
    private val bookingsConfigurations by lazy {
        BookingsConfigurations(requireContext())
    }

    private val myPortalConfig by lazy {
        MyPortalConfig(requireContext())
    }

    private val myPortalNavigator by lazy {
        myPortalConfig.myPortalNavigator
    }

    /**
     * The factory runs only when the fragment-scoped store has no instance yet, so the voucher
     * code is read from the arguments once per view model, not on every view recreation.
     */
    private val viewModel: BookingVoucherViewModel by viewModels {
        BookingVoucherViewModelFactory(requireActivity().application, retrieveVoucherCode())
    }

    /**
     * These are assigned in onCreateView before any listener or observer can use them.
     */
    private lateinit var loadingView: LoadingView
    private lateinit var voucherTicketView: VoucherTicketView
    private lateinit var showHolidaysButton: MDSButton

    /**
     * Null when the host does not implement the interface. In that case a tap on the holidays
     * button with openWebsite false only records the analytics event.
     */
    private var activityListener: BookingVoucherFragmentListener? = null

    /*
    LIFECYCLE
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracking in onCreate rather than onCreateView means a view rebuilt from the back stack
        // is not counted again.
        SundioAnalytics.trackScreenVisited(activity = requireActivity(), screenId = SCREEN_NAME)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        loadingView = LoadingView(context = requireContext()).apply {
            setContentView(R.layout.fragment_booking_voucher)
        }
        // The loading screen is shown right away without animation, before the first state
        // arrives. Later Loading states use the animated showLoading.
        loadingView.showLoadingNoAnimation()

        // bindViews must run before initControls, which dereferences the lateinit views.
        bindViews(view = loadingView)
        initControls()

        // Observing with the view lifecycle as owner, so each new view receives the current state;
        // setupView touches views that are bound just above.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            state?.let {
                // Null states are ignored, so the screen keeps whatever it last showed.
                setupView(it)
            }
        }

        return loadingView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A safe cast, so a host that doesn't implement the listener leaves it null instead of
        // crashing.
        activityListener = context as? BookingVoucherFragmentListener
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (bookingsConfigurations.getVoucherFaqEnabled(publicationCode)) {
            // The help item exists only when voucher FAQs are enabled for publicationCode, so
            // action_help can be selected only in that case.
            inflater.inflate(R.menu.booking_voucher_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item returns false and is left unhandled here.
        return when (item.itemId) {
            R.id.action_help -> {
                openBookingVoucherFaq()
                true
            }
            else -> false
        }
    }

    /*
    METHODS
     */

    private fun bindViews(view: View) {
        voucherTicketView = view.findViewById(R.id.voucherTicketView)
        showHolidaysButton = view.findViewById(R.id.showHolidaysButton)
    }

    private fun initControls() {
        // A tap and a long press both copy the code. Neither does anything until a Success state
        // exists.
        voucherTicketView.onVoucherCodeClickListener = {
            copyVoucherCodeToClipboard()
        }
        voucherTicketView.onVoucherCodeLongClickListener = {
            copyVoucherCodeToClipboard()
        }
        showHolidaysButton.setOnClickListener {
            // Tracking comes before the branch, so every tap is counted whichever path runs.
            trackSearchHolidays()

            if (retrieveOpenWebsite()) {
                val siteLink = catalogConfigurations.getSiteLink(publicationCode)
                myPortalNavigator.navigateToInAppBrowser(requireContext(), siteLink)
            } else {
                activityListener?.finishActivityOpenWebsiteNotProcessed()
            }
        }
    }

    private fun setupView(state: BookingVoucherViewModel.State) {
        when (state) {
            // exhaustive makes the when an expression, so adding a State subtype without a branch
            // fails to compile.
            BookingVoucherViewModel.State.Loading -> setupLoadingScreen()
            is BookingVoucherViewModel.State.Success -> setupSuccessScreen(state)
            is BookingVoucherViewModel.State.Error -> setupErrorScreen(state)
        }.exhaustive
    }

    private fun setupLoadingScreen() {
        loadingView.showLoading()
    }

    private fun setupErrorScreen(state: BookingVoucherViewModel.State.Error) {
        // The displayed text is derived from the throwable carried by the state.
        val errorMessage = DefaultErrorMessageFactory().create(
            context = requireContext(),
            throwable = state.error
        )
        loadingView.setErrorText(errorMessage.message)
        loadingView.showError(exception = state.error)
        // Retry only calls viewModel.reload. Any new state reaches setupView through the observer
        // set up in onCreateView.
        loadingView.setErrorClickListener {
            viewModel.reload()
        }
    }

    /**
     * Content is shown only after the ticket is filled, so the user never sees an empty ticket.
     */
    private fun setupSuccessScreen(state: BookingVoucherViewModel.State.Success) {
        val locale = userCatalog.currentLocale
        // VoucherDecorator formats the voucher with the user's locale.
        with(VoucherDecorator(state.voucher, locale)) {
            voucherTicketView.setVoucher(
                style = VoucherTicketView.Style.FULL,
                voucherData = VoucherTicketView.VoucherData(
                    title = title(context = requireContext()),
                    initialAmount = initialAmount(),
                    remainingAmount = remainingAmount(),
                    expiration = expirationDate(context = requireContext()),
                    code = discountCode(),
                    hasUsages = voucher.hasUsages,
                    hasBonus = voucher.bonus != null,
                    bonusPercentage = bonusPercentage()
                )
            )
        }
        loadingView.showContent()
    }

    private fun openBookingVoucherFaq() {
        // The FAQ list is opened for the same publicationCode that decided whether the help item
        // appears.
        val faqKeyword = bookingsConfigurations.getVoucherFaqKeyword(publicationCode)
        myPortalNavigator.navigateToFaqList(
            viewContext = requireContext(),
            title = null,
            publicationCode = publicationCode,
            parentId = null,
            keyword = faqKeyword,
            showOnlyFaq = true
        )
    }

    /*
    ANALYTICS
     */

    private fun trackVoucherCodeCopied() {
        SundioAnalytics.trackSelectContentAction(
            "BookingVoucherCodeCopied",
            publicationCode = publicationCode
        )
    }

    private fun trackSearchHolidays() {
        SundioAnalytics.trackOpenAction(
            "BookingVoucherSearchHolidays",
            publicationCode = publicationCode
        )
    }

    /*
    PRIVATE HELPERS
     */

    private fun copyVoucherCodeToClipboard(): Boolean {
        // Reads the current value once instead of observing. During Loading or Error it returns
        // false and copies nothing.
        val state = viewModel.state.value
        if (state is BookingVoucherViewModel.State.Success) {
            val clipboard =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = ClipData.newPlainText(
                    VOUCHER_CODE_CLIP_DATA_LABEL,
                    state.voucher.voucherCode
            )
            // Replaces whatever is on the system clipboard with the code, labelled with
            // VOUCHER_CODE_CLIP_DATA_LABEL.
            clipboard.setPrimaryClip(data)
            Toast.makeText(
                    requireContext(),
                    getString(R.string.bookings_voucher_voucher_code_copied),
                    Toast.LENGTH_SHORT
            ).show()
            // The event is tracked only after the copy and the toast, and only on the Success
            // path.
            trackVoucherCodeCopied()
            return true
        }
        return false
    }

    private fun retrieveVoucherCode(): String {
        // Requires the argument written by newInstance; a missing value makes the !! throw.
        return arguments.getStringOrNull(BUNDLE_VOUCHER_CODE)!!
    }

    private fun retrieveOpenWebsite(): Boolean {
        // Same precondition as retrieveVoucherCode. It is read on each button tap rather than
        // cached.
        return arguments.getBooleanOrNull(BUNDLE_OPEN_WEBSITE)!!
    }
}
