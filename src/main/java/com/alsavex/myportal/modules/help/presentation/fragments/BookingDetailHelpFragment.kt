/*
 * Shows a booking-specific help screen: an FAQ list titled with the booking, a button leading to
 * more questions, and a contact section gated by the publication code. onCreateView wraps the
 * layout in a LoadingView, binds the child views and wires the contact button. The presenter,
 * built from the booking-number argument, then drives the loading, error and content states
 * through the view callbacks. Rows are laid out only when contentLoaded is false, and
 * showContentUpdated clears that flag behind an update button so a newer response can be applied
 * on demand.
 */
package com.alsavex.myportal.modules.help.presentation.fragments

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
import com.alsavex.myportal.modules.help.domain.entities.FaqQuestion
import com.alsavex.myportal.modules.help.presentation.adapters.FaqItemRecyclerViewAdapter
import com.alsavex.myportal.modules.help.presentation.presenters.BookingDetailHelpPresenter
import com.alsavex.myportal.modules.help.presentation.views.BookingDetailHelpView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSCellButton
import org.kodein.di.generic.instance

/**
 * Fragment to manages the help screen for booking detailed info, it is specific for the accommodation or booking.
 *
 */
class BookingDetailHelpFragment : BaseMvpFragment<BookingDetailHelpPresenter, BookingDetailHelpView>(),
    BookingDetailHelpView {


    /**
     * Resolved from the Kodein container by tag, so each tag has to match a binding registered
     * under the same name.
     */
    private val decoratorFactory: BookingDecoratorFactory by instance("DI_HELP_MODULE_BOOKING_DECORATOR_FACTORY")
    private val catalogConfigurations: CatalogConfigurations by instance("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")
    private val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")
    /**
     * Lazy and built with requireContext, so it is first read only once the fragment is attached,
     * by providePresenter or onCreateView.
     */
    private val myPortalConfig: MyPortalConfig by lazy { MyPortalConfig(requireContext()) }
    private val navigator: MyPortalNavigator by lazy { myPortalConfig.myPortalNavigator }
    private val helpConfigurations: HelpConfigurations by lazy { HelpConfigurations(requireContext()) }

    /**
     * True once setupView has rendered a response for the current view; showContent uses it to
     * choose between rebuilding rows and simply revealing what is already there.
     */
    private var contentLoaded = false
    /**
     * Root view returned from onCreateView; every view callback goes through it, so none may run
     * before onCreateView.
     */
    private lateinit var loadingView: LoadingView
    private lateinit var faqTitleText: TextView
    private lateinit var faqContainerLayout: LinearLayout
    private lateinit var moreQuestionsButtonText: CustomFontTextView
    private lateinit var contactUsTitleText: CustomFontTextView
    private lateinit var contactUsButton: MDSCellButton
    private lateinit var contentScroll: ScrollView

    companion object {

        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val SCREEN_NAME = "Help"

        /**
         * Static function to provide a new instance of this fragment with the required parameters
         */
        fun newInstance(bookingNumber: Long, publicationCode: String): BookingDetailHelpFragment {
            // Arguments are the only source of the booking number and publication code, and both
            // retrieve functions use !!, so an instance created without this factory crashes on
            // first use.
            return BookingDetailHelpFragment().apply {

                arguments = Bundle().apply {
                    putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
                    putString(BUNDLE_PUBLICATION_CODE, publicationCode)
                }

            }
        }
    }

    /**
     * The order matters: setContentView must inflate the layout before bindViews looks up
     * children, and initControls needs the bound contact views. Resetting contentLoaded makes a
     * recreated view render content again instead of showing an empty layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        contentLoaded = false
        loadingView = LoadingView(requireContext()).apply {
            setContentView(R.layout.fragment_help_booking_detail)
            bindViews(this)
            initControls()
        }
        return loadingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not guarded by savedInstanceState, so a visit is tracked each time the fragment instance
        // is created.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME, bookingNumber = retrieveBookingNumber())
    }

    override fun providePresenter() = BookingDetailHelpPresenter(myPortalConfig.appContext,navigator,retrieveBookingNumber())

    override fun showLoading() {
        loadingView.showLoading()
    }

    override fun showError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showDefaultError()
    }

    /**
     * The retry listener is replaced on every call, and tapping it asks the presenter to reload
     * from scratch.
     */
    override fun showTapToRefreshError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showTapToRefreshError()
        loadingView.setErrorClickListener {
            presenter.reload()
        }
    }

    /**
     * The first call after contentLoaded is reset runs setupView and animates the content in.
     * Later calls only call showContentNoAnimation and ignore value. For example, a cached
     * response followed by an identical fresh one renders once.
     */
    override fun showContent(value: BookingDetailHelpView.LoadingResponse?) {
        loadingView.setUpdateAvailableButtonVisible(false)
        if (!contentLoaded) {
            contentLoaded = true
            setupView(value)
            loadingView.showContent()
        } else {
            loadingView.showContentNoAnimation()
        }
    }

    /**
     * Nothing is rendered here. Clearing the flag makes the button's showContent call take the
     * rebuild branch with this value, then the scroll jumps back to the top so the new content is
     * seen from its start.
     */
    override fun showContentUpdated(value: BookingDetailHelpView.LoadingResponse?) {
        contentLoaded = false
        loadingView.setUpdateAvailableButtonVisible(true)
        loadingView.setUpdateAvailableButtonClickListener {
            showContent(value)
            contentScroll.scrollTo(0, 0)
        }
    }

    /**
     * Function to retrieve the booking number from the fragment arguments
     */
    private fun retrieveBookingNumber(): Long {
        // getLongOrNull is called on the nullable arguments Bundle, and !! turns a missing key or
        // missing arguments into a crash.
        val result = arguments.getLongOrNull(BUNDLE_BOOKING_NUMBER)
        return result!!
    }

    private fun retrievePublicationCode(): String {
        val result = arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)
        return result!!
    }

    /**
     * Method to initialize the click listeners of the views.
     */
    private fun initControls() {
        val bookingNumber = retrieveBookingNumber()
        val publicationCode = retrievePublicationCode()

        // Contact visibility is decided once, at view creation, from the argument's publication
        // code rather than from the loaded booking.
        val isContactEnabled = helpConfigurations.getContactEnabled(publicationCode)
        // The text is hidden if there is no contact with option enabled
        contactUsTitleText.visibility = if (isContactEnabled) View.VISIBLE else View.GONE
        // The button is hidden as well when contact is not enabled.
        contactUsButton.visibility = if (isContactEnabled) View.VISIBLE else View.GONE

        contactUsButton.setOnClickListener {
            // Both values are captured when the view is created, so the click reuses the argument
            // values even after content updates.
            navigator.navigateToContactInfo(requireContext(), publicationCode,bookingNumber)
        }
    }

    private fun bindViews(view: View) {
        view.apply {
            faqTitleText = findViewById(R.id.faqTitleText)
            faqContainerLayout = findViewById(R.id.faqContainerLayout)
            moreQuestionsButtonText = findViewById(R.id.moreQuestionsButtonText)
            contactUsTitleText = findViewById(R.id.contactUsTitleText)
            contactUsButton = findViewById(R.id.contactUsButton)
            contentScroll = findViewById(R.id.contentScroll)
        }
    }

    /**
     * A null response gives the generic title and, because isFaqsVisible falls back to false,
     * hides both the FAQ container and the more-questions button.
     */
    private fun setupView(value: BookingDetailHelpView.LoadingResponse?) {
        val booking = value?.booking
        val faqQuestions = value?.faqQuestions
        val isFaqVisible = value?.isFaqsVisible ?: false
        setupFaqQuestions(isFaqVisible, booking, faqQuestions)
    }

    /**
     * Setups the faq questions including the title and button and response from the backend.
     */
    private fun setupFaqQuestions(showFaqs: Boolean, booking: Booking?, faqQuestions: List<FaqQuestion>?) {
        // Title
        if (booking == null) {
            faqTitleText.text = requireContext().getString(R.string.help_help_faq_title)
        } else {
            // The decorator is given the user's current locale, so its title is what gets
            // formatted into the accommodation-specific heading.
            val bookingDecorator = decoratorFactory.getBookingDecorator(userCatalog.getCurrentLocale(), booking, catalogConfigurations)
            val title = requireContext().getString(R.string.help_help_faq_title_with_accommodation, bookingDecorator.title)
            faqTitleText.text = title
        }

        // Clearing first keeps a re-render after showContentUpdated from appending a second copy
        // of every row.
        faqContainerLayout.removeAllViews()

        if (showFaqs) {
            // Only a non-empty list is shown. Null or empty hides the container and switches the
            // button to the no-FAQ text.
            if (faqQuestions != null && !faqQuestions.isNullOrEmpty()) {
                setupFaqQuestionList(faqQuestions)
                faqContainerLayout.visibility = View.VISIBLE
                moreQuestionsButtonText.setText(R.string.help_help_all_faq_button)
            } else {
                faqContainerLayout.visibility = View.GONE
                moreQuestionsButtonText.setText(R.string.help_help_all_faq_button_no_faq) // We use a different CTA title
            }
            // The click uses the loaded booking's publication code, not the argument; with no
            // booking, tapping does nothing.
            moreQuestionsButtonText.setOnClickListener {
                booking?.publicationCode?.let { publicationCode ->
                    presenter.onMoreQuestionsSelected(requireContext(), publicationCode)
                }
            }
        } else {
            // With FAQs disabled, both the list and the more-questions button are removed from the
            // layout.
            faqContainerLayout.visibility = View.GONE
            moreQuestionsButtonText.visibility = View.GONE
        }
    }

    private fun setupFaqQuestionList(faqQuestions: List<FaqQuestion>) {
        // The adapter serves only as a row factory here; no RecyclerView is involved, and the rows
        // become plain children of the LinearLayout inside the ScrollView.
        val adapter = FaqItemRecyclerViewAdapter(
            context,
            FaqItemRecyclerViewAdapter.AdapterConfig(
                true,
                true
            ),
            FaqItemRecyclerViewAdapter.AdapterValues(
                false,
                arrayListOf(),
                faqQuestions
            )
        )
        // Setup the adapter listener, in this case we are interested only in the clicks.
        adapter.setOnFaqItemClickListener { question ->
            presenter.onFaqSelected(requireContext(), question)
        }
        // Add all the FAQ questions to the container as its views.
        val itemCount = adapter.itemCount
        // Each item is created and bound through the adapter, then added directly to the container
        for (i in 0 until itemCount) {
            // The view type is read per position so that onCreateViewHolder inflates the matching
            // row. bindViewHolder then fills it in before the row's view is added to the container
            // in adapter order.
            val holder = adapter.onCreateViewHolder(faqContainerLayout, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            faqContainerLayout.addView(holder.itemView)
        }
    }
}
