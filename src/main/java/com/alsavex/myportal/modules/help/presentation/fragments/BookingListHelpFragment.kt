/*
 * Shows a help screen that lists the user's current and previous bookings inside a LoadingView,
 * plus an optional contact button. The presenter drives the screen through the view callbacks:
 * showLoading, then showError or showTapToRefreshError, then showContent. showContentUpdated
 * instead offers an update button that re-renders the screen when tapped. Rendering runs from
 * showContent through setupView into setupBookings, which clears and refills each container with
 * one MDSCellButton row per booking built by buildBookingRow. The contentLoaded flag is the shared
 * state that decides whether content is rebuilt or only shown again. Tapping a row passes the
 * booking number and publication code to the presenter.
 */
package com.alsavex.myportal.modules.help.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.presentation.configurations.BookingDecoratorFactory
import com.alsavex.myportal.modules.help.configurations.HelpConfigurations
import com.alsavex.myportal.modules.help.presentation.presenters.BookingListHelpPresenter
import com.alsavex.myportal.modules.help.presentation.views.BookingListHelpView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.core.utils.ListUtils
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSCellButton
import java.util.Date
import org.kodein.di.generic.instance

class BookingListHelpFragment : BaseMvpFragment<BookingListHelpPresenter, BookingListHelpView>(),
    BookingListHelpView {

    companion object {
        private const val SCREEN_NAME = "BookingListHelp"

        fun newInstance(): BookingListHelpFragment {
            return BookingListHelpFragment()
        }
    }

    private lateinit var loadingView: LoadingView
    /**
     * True once setupView has filled the rows for the current data. showContent rebuilds only
     * while it is false, and showContentUpdated clears it so the next showContent redraws.
     */
    private var contentLoaded = false

    private lateinit var contentScroll: ScrollView

    private lateinit var faqTitleText: CustomFontTextView

    private lateinit var currentTitleText: CustomFontTextView
    private lateinit var currentBookingsContainerLayout: LinearLayout

    private lateinit var previousTitleText: CustomFontTextView
    private lateinit var previousBookingsContainerLayout: LinearLayout

    private lateinit var contactUsTitleText: CustomFontTextView
    private lateinit var contactUsButton: MDSCellButton

    private val decoratorFactory: BookingDecoratorFactory by instance("DI_HELP_MODULE_BOOKING_DECORATOR_FACTORY")
    private val catalogConfigurations: CatalogConfigurations by instance("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")
    private val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")

    /**
     * Lazy because requireContext needs an attached fragment; the first access happens in
     * providePresenter or onCreateView.
     */
    private val myPortalConfig: MyPortalConfig by lazy { MyPortalConfig(requireContext()) }
    private val navigator: MyPortalNavigator by lazy { myPortalConfig.myPortalNavigator }
    private val helpConfigurations: HelpConfigurations by lazy { HelpConfigurations(requireContext()) }

    // First contact-enabled publication code of the current contact domain, else the user's current one
    private val helpPublicationCode: String by lazy {
        helpConfigurations.getPublicationCodesFiltered(
            contactDomain = userCatalog.currentContactDomain,
            configuration = helpConfigurations::getContactEnabled,
            predicate = { it }
        ).firstOrNull() ?: userCatalog.currentPublicationCode
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        loadingView = LoadingView(requireContext())
        // Reset because a new view hierarchy starts with empty containers, so the first
        // showContent after it must build the rows again even if this fragment instance rendered
        // before.
        contentLoaded = false
        // The layout is placed inside the LoadingView so bindViews can find the ids. bindViews
        // must run before initControls, which touches the contact views.
        loadingView.setContentView(R.layout.fragment_help_booking_list)
        bindViews(loadingView)
        initControls()
        return loadingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracked in onCreate, so a recreated view alone does not log another visit.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
    }

    override fun providePresenter(): BookingListHelpPresenter {
        return BookingListHelpPresenter(
            myPortalConfig.appContext,
            navigator,
            DefaultDispatcherProvider
        )
    }

    override fun showLoading() {
        loadingView.showLoading()
    }

    override fun showError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showDefaultError()
    }

    override fun showTapToRefreshError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showTapToRefreshError()
        // Reload results come back through these same view callbacks.
        loadingView.setErrorClickListener { presenter.reload() }
    }

    override fun showContent(value: BookingListHelpView.LoadingResponse?) {

        // Hides any pending update button, since whatever is shown after this call is current.
        loadingView.setUpdateAvailableButtonVisible(false)

        // On the first call the rows are built and shown with animation. On a later call with
        // contentLoaded still true, value is ignored and the existing rows are shown again without
        // animation.
        if (!contentLoaded) {
            contentLoaded = true
            setupView(value)
            loadingView.showContent()
        } else {
            loadingView.showContentNoAnimation()
        }
    }

    override fun showContentUpdated(value: BookingListHelpView.LoadingResponse?) {

        // Clearing the flag makes the button's showContent(value) rebuild the rows from the new
        // data instead of just showing the old ones.
        contentLoaded = false

        loadingView.setUpdateAvailableButtonVisible(true)
        loadingView.setUpdateAvailableButtonClickListener {
            showContent(value)
            // Scrolls back to the top so the refreshed list is seen from its start.
            contentScroll.scrollTo(0, 0)
        }
    }


    private fun bindViews(view: View) {
        with(view) {
            faqTitleText = findViewById(R.id.faqTitleText)

            currentTitleText = findViewById(R.id.currentTitleText)
            previousTitleText = findViewById(R.id.previousTitleText)

            currentBookingsContainerLayout = findViewById(R.id.currentBookingsContainerLayout)
            previousBookingsContainerLayout = findViewById(R.id.previousBookingsContainerLayout)

            contactUsTitleText = findViewById(R.id.contactUsTitleText)
            contactUsButton = findViewById(R.id.contactUsButton)

            contentScroll = findViewById(R.id.contentScroll)
        }
    }

    private fun initControls() {
        // Reading helpPublicationCode here resolves it once; the click listener below reuses the
        // same code.
        val contactEnabled = helpConfigurations.getContactEnabled(helpPublicationCode)

        contactUsTitleText.visibility = if (contactEnabled) View.VISIBLE else View.GONE
        contactUsButton.visibility = if (contactEnabled) View.VISIBLE else View.GONE

        contactUsButton.setOnClickListener {
            // bookingNumber is null because this contact entry is general and not tied to any
            // booking.
            navigator.navigateToContactInfo(
                viewContext = requireContext(),
                publicationCode = helpPublicationCode,
                bookingNumber = null
            )
        }
    }

    private fun setupView(value: BookingListHelpView.LoadingResponse?) {
        val todayDate = value?.todayDate

        setupCurrentAndPreviousBookings(value?.currentBookings, value?.previousBookings, todayDate)
    }

    private fun setupCurrentAndPreviousBookings(
        currentBookings: List<Booking>?,
        previousBookings: List<Booking>?,
        todayDate: Date?
    ) {
        val totalBookings = ListUtils.size(currentBookings, previousBookings)
        // The FAQ title appears only when ListUtils.size reports at least one booking across both
        // lists.
        faqTitleText.visibility =
            if (totalBookings == 0) View.GONE else View.VISIBLE

        setupBookings(currentTitleText, currentBookingsContainerLayout, currentBookings, todayDate)
        setupBookings(
            previousTitleText,
            previousBookingsContainerLayout,
            previousBookings,
            todayDate
        )
    }

    private fun setupBookings(
        title: TextView,
        container: ViewGroup,
        bookings: List<Booking>?,
        todayDate: Date?
    ) {
        // Clearing first stops a rebuild from stacking new rows under those of an earlier render.
        container.removeAllViews()

        // A null list and an empty list are treated alike: the section title and its container are
        // both hidden.
        if(bookings.isNullOrEmpty()) {
            title.visibility = View.GONE
            container.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
            container.visibility = View.VISIBLE

            val layoutInflater = requireActivity().layoutInflater
            // The index is passed on so that buildBookingRow can treat the first row differently.
            bookings.forEachIndexed { index, booking ->
                val bookingView =
                    buildBookingRow(layoutInflater, index, container, booking, todayDate)
                container.addView(bookingView)
            }
        }
    }

    private fun buildBookingRow(
        inflater: LayoutInflater,
        index: Int,
        root: ViewGroup,
        booking: Booking,
        todayDate: Date?
    ): View {

        // Inflated with attachToRoot false because setupBookings adds the row itself; root only
        // supplies layout parameters.
        val view = inflater.inflate(
            R.layout.item_help_booking, root,
            false
        ) as MDSCellButton

        // With three rows, row 0 draws top and bottom dividers while rows 1 and 2 draw only a
        // bottom one. This leaves a single line between neighbouring rows and one above the first.
        if (index == 0) {
            view.isTopDividerVisible = true
            view.isBottomDividerVisible = true
        } else {
            view.isTopDividerVisible = false
            view.isBottomDividerVisible = true
        }

        // The decorator formats the booking for the user's current locale and supplies both the
        // row title and the departure text.
        val bookingDecorator = decoratorFactory.getBookingDecorator(
            userCatalog.currentLocale,
            booking,
            catalogConfigurations
        )

        view.title = bookingDecorator.title
        // todayDate is asserted non-null, so any response that contains bookings must also carry a
        // today date.
        view.subtitle = bookingDecorator.getDepartureDate(todayDate!!)
        view.setOnClickListener {
            // Selection is handled by the presenter, which was given the navigator in
            // providePresenter.
            presenter.onBookingSelected(
                requireContext(),
                booking.bookingNumber,
                booking.publicationCode
            )
        }

        return view
    }
}
