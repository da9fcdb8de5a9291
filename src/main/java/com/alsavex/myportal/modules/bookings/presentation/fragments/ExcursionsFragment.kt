/*
 * Shows the excursions of one booking, rendered from the state LiveData of an ExcursionsViewModel
 * into a LoadingView that switches between a spinner, an error with retry, and content. A Success
 * state builds one image card per excursion that has a URL, followed by a browse-more link, or
 * shows an HTML message with a link when no such excursion is left. Each Success render also
 * invalidates the options menu, so onCreateOptionsMenu reads the current state again and shows the
 * accommodation selector only when there are at least two accommodations. The booking number and
 * publication code are read from the arguments that newInstance writes, and both reads assert that
 * the value is present.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import coil.Coil
import coil.request.ImageRequest
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.Excursion
import com.alsavex.myportal.modules.bookings.presentation.adapters.AccommodationsBottomSheetAdapter
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.ExcursionsViewModel
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.ExcursionsViewModelFactory
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.utils.HtmlUtils
import com.welriria.core.utils.ImageLoaderUtils
import com.welriria.core.utils.ImageSizeMediaServer
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSImageCard
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheetList

/**
 * Fragment displaying a list of excursions.
 */
class ExcursionsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView, and the two views below in bindViews; reading any of them before
     * onCreateView throws because they are lateinit.
     */
    private lateinit var loadingView: LoadingView
    private lateinit var excursionsContainer: LinearLayout
    private lateinit var noExcursionsText: CustomFontTextView

    /**
     * Evaluated on first use, which is inside click handlers, so the fragment is attached and
     * requireContext succeeds.
     */
    private val myPortalNavigator: MyPortalNavigator by lazy { MyPortalConfig(requireContext()).myPortalNavigator }
    /**
     * Built by initAccommodationsSelector on the first selector tap and reused for every later
     * tap.
     */
    private var bottomSheetAccommodations: MDSBottomSheetList? = null

    /**
     * The factory gets the booking number from the arguments; viewModels scopes the instance to
     * this fragment, so it outlives view recreation.
     */
    private val viewModel: ExcursionsViewModel by viewModels {
        ExcursionsViewModelFactory(
            requireActivity().application,
            retrieveBookingNumber()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged in onCreate, so it fires once per fragment creation and not again when only the
        // view is recreated.
        SundioAnalytics.trackScreenVisited(
            activity = requireActivity(),
            screenId = SCREEN_NAME,
            bookingNumber = retrieveBookingNumber()
        )
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The fragment layout becomes the content of the LoadingView; bindViews then searches that
        // wrapper, so the ids must exist in fragment_excursions.
        loadingView = LoadingView(requireContext()).apply {
            setContentView(R.layout.fragment_excursions)
            bindViews(this)
        }
        return loadingView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with the view lifecycle as owner, so each recreated view receives the latest
        // state; setupView then writes to views bound in the latest onCreateView.
        viewModel.state.observe(viewLifecycleOwner, { it?.let { setupView(it) } })
    }

    private fun bindViews(view: View) = with(view) {
        excursionsContainer = findViewById(R.id.excursionsContainer)
        noExcursionsText = findViewById(R.id.noExcursionsText)
    }

    /**
     * exhaustive turns the when into an expression that must cover every State subclass.
     */
    private fun setupView(state: ExcursionsViewModel.State) = when (state) {
        is ExcursionsViewModel.State.Success -> setupSuccessView(state)
        is ExcursionsViewModel.State.Error -> setupErrorView(state.error)
        is ExcursionsViewModel.State.Loading -> setupLoadingView()
    }.exhaustive

    private fun setupLoadingView() {
        loadingView.showLoading()
    }

    private fun setupErrorView(exception: Exception) {
        // The message text is built from the exception, and tapping the error view asks the view
        // model to load again.
        loadingView.setErrorText(DefaultErrorMessageFactory().create(requireContext(), exception).message)
        loadingView.showError(exception)
        loadingView.setErrorClickListener { viewModel.reload() }
    }

    private fun setupSuccessView(state: ExcursionsViewModel.State.Success) {
        // The list is built first, then the menu is invalidated so the selector's visibility
        // follows the new accommodations, and only then is the content revealed.
        setupExcursionsList(state.currentExcursion.excursions, state.currentExcursion.link)
        refreshMenu()
        loadingView.showContent()
    }

    private fun setupExcursionsList(excursions: List<Excursion>, moreExcursionsUrl: String?) {
        // Excursions without a URL are dropped; for example three excursions, one with a null URL,
        // give two cards, and if all three lack one the empty message is shown instead.
        val visibleExcursions = excursions.filter { it.excursionUrl != null }
        // A missing link becomes an empty string, so the anchor built from it has an empty href.
        val moreExcursionsLink = moreExcursionsUrl ?: ""

        if (visibleExcursions.isNotEmpty()) {
            noExcursionsText.visibility = View.GONE
            excursionsContainer.visibility = View.VISIBLE
            // Clearing first keeps repeated Success states from stacking duplicate cards and
            // browse-more rows.
            excursionsContainer.removeAllViews()

            visibleExcursions.forEach { excursion ->
                val view = layoutInflater.inflate(R.layout.item_image_card, excursionsContainer, false)

                // Inflated without attaching so the card gets its layout params from the
                // container; it is added at the end of the loop.
                view.findViewById<MDSImageCard>(R.id.imageCard).apply {
                    // Set texts
                    title = excursion.name ?: ""
                    subtitle = excursion.description ?: ""

                    // Set image
                    val imageUrl = excursion.imageUrl
                    if (imageUrl != null) {
                        // The URL is rewritten into a media-server address at the BIG size before
                        // Coil loads it.
                        val imageUrlMediaServer = ImageLoaderUtils.getImageUrlMediaServer(
                            image.context,
                            imageUrl,
                            ImageSizeMediaServer.BIG,
                            false
                        )
                        // The same placeholder is shown while loading and if the load fails, and
                        // also directly when there is no image URL.
                        val request = ImageRequest.Builder(image.context)
                            .data(imageUrlMediaServer)
                            .target(image)
                            .placeholder(R.drawable.placeholder__generic__destination)
                            .error(R.drawable.placeholder__generic__destination)
                            .build()
                        Coil.imageLoader(image.context).enqueue(request)
                    } else setImageResource(R.drawable.placeholder__generic__destination)

                    val excursionUrl = excursion.excursionUrl
                    if (excursionUrl != null) {
                        // A tap opens the excursion in the in-app browser, then logs an open
                        // action labelled with the excursion id.
                        setOnClickListener {
                            myPortalNavigator.navigateToInAppBrowser(requireContext(), excursionUrl)

                            val bookingNumber = retrieveBookingNumber()
                            val publicationCode = retrievePublicationCode()
                            SundioAnalytics.trackOpenAction(
                                identifier = ACTION_EXCURSION_DETAIL,
                                label = excursion.excursionId,
                                publicationCode = publicationCode,
                                bookingNumber = bookingNumber
                            )
                        }
                    }
                }

                excursionsContainer.addView(view)
            }

            // Added after the loop, so the browse-more row is always the last child below the
            // cards.
            setupBrowseMoreText(excursionsContainer, moreExcursionsLink)
        } else {
            setupNoExcursionsText(moreExcursionsLink)
            noExcursionsText.visibility = View.VISIBLE
            excursionsContainer.visibility = View.GONE
        }
    }

    private fun setupBrowseMoreText(container: ViewGroup, url: String) {
        val item = layoutInflater.inflate(R.layout.item_excursions_more, container, false)
        // The action text is wrapped in an anchor and passed as the format argument of the
        // surrounding sentence.
        val link = "<a href=\"$url\">${getString(R.string.bookings_excursions_browse_more_action)}</a>"
        val text = getString(R.string.bookings_excursions_browse_more, link)
        HtmlUtils.setHtmlText(
            item.findViewById<CustomFontTextView>(R.id.excursionsBrowseMoreText),
            text,
            false,
            object : HtmlUtils.HtmlTextViewListener {
                // The href of the tapped link is opened in the in-app browser.
                override fun onHtmlLinkClicked(url: String) {
                    myPortalNavigator.navigateToInAppBrowser(requireContext(), url)
                }
            }
        )
        container.addView(item)
    }

    /**
     * Fills the single empty-state text view in place; calling it again replaces the previous
     * text.
     */
    private fun setupNoExcursionsText(url: String) {
        val link = "<a href=\"$url\">${getString(R.string.bookings_excursions_no_excursions_action)}</a>"
        val text = getString(R.string.bookings_excursions_no_excursions, link)
        HtmlUtils.setHtmlText(
            noExcursionsText,
            text,
            false,
            object : HtmlUtils.HtmlTextViewListener {
                override fun onHtmlLinkClicked(url: String) {
                    myPortalNavigator.navigateToInAppBrowser(requireContext(), url)
                }
            }
        )
    }

    private fun refreshMenu() {
        // Invalidating makes the activity rebuild the menu, which runs onCreateOptionsMenu and so
        // setupMenu again.
        activity?.invalidateOptionsMenu()
    }

    private fun setupMenu(menu: Menu?) {
        val accommodations = (viewModel.state.value as? ExcursionsViewModel.State.Success)?.accommodations
        // Visible only from two accommodations up; one accommodation, or a state other than
        // Success, hides it.
        val displayAccommodations = accommodations != null && accommodations.size > 1
        menu?.findItem(R.id.selectAccommodation)?.isVisible = displayAccommodations
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.multi_accommodation_menu, menu)
        setupMenu(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val menuHandled = when (item.itemId) {
            // showAccommodationSelector returns Unit, which is never null, so this item is always
            // reported as handled.
            R.id.selectAccommodation -> showAccommodationSelector() != null
            else -> false
        }
        return if (menuHandled) true else super.onOptionsItemSelected(item)
    }

    private fun showAccommodationSelector() {
        (viewModel.state.value as? ExcursionsViewModel.State.Success)?.accommodations?.let { accommodations ->
            if (accommodations.isNotEmpty()) {
                // Created once with the list from the current state; later taps reuse that
                // instance.
                if (bottomSheetAccommodations == null) {
                    initAccommodationsSelector(accommodations)
                }

                // Non-null here because the check above initialises it when missing.
                bottomSheetAccommodations!!.show()
            }
        }
    }

    private fun initAccommodationsSelector(accommodations: List<Accommodation>) {
        // Picking an item first dismisses the sheet, then passes the chosen accommodation to the
        // view model.
        bottomSheetAccommodations = MDSBottomSheetList(
            requireContext(),
            AccommodationsBottomSheetAdapter(
                accommodations,
                getString(R.string.bookings_location_selector_title)
            ) { item ->
                bottomSheetAccommodations!!.dismiss()
                changeAccommodation(item)
            }
        )
    }

    private fun changeAccommodation(newAccommodation: Accommodation) {
        viewModel.changeAccommodation(newAccommodation)
    }

    /**
     * Retrieves the booking number passed in this fragment's arguments.
     */
    private fun retrieveBookingNumber(): Long {
        // The non-null assertion throws if the fragment was created without the booking number in
        // its arguments.
        return arguments.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!
    }

    /**
     * Retrieves the publication code passed in this fragment's arguments.
     */
    private fun retrievePublicationCode(): String {
        // Read only when an excursion card is tapped, so a missing publication code throws at that
        // moment.
        return arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!
    }

    companion object {

        private const val SCREEN_NAME = "Excursions"
        private const val ACTION_EXCURSION_DETAIL = "ExcursionDetail"

        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"

        /**
         * Writes both argument keys that retrieveBookingNumber and retrievePublicationCode later
         * assert are present.
         */
        fun newInstance(bookingNumber: Long, publicationCode: String) = ExcursionsFragment().apply {
            arguments = Bundle().apply {
                putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
                putString(BUNDLE_PUBLICATION_CODE, publicationCode)
            }
        }

    }

}
