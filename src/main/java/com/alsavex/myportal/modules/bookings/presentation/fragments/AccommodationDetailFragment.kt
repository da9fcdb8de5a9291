/*
 * Shows the details of one accommodation in a booking. The fragment watches the view model's state
 * and, on Success, fills a column of sections: slideshow, title, description, reviews, address,
 * board type, exceptional facilities, facilities and extra costs. Empty sections are hidden, and a
 * divider appears only between two visible ones. The booking number and publication code come from
 * the arguments that newInstance sets, and the view model is built with that booking number. The
 * options menu can switch the accommodation, and "view on map" opens a map directly or first
 * offers a choice between the map and the booking documents.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurationsAdapter
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.entities.Service
import com.alsavex.myportal.modules.bookings.presentation.adapters.AccommodationRouteSheetAdapter
import com.alsavex.myportal.modules.bookings.presentation.adapters.AccommodationRouteSheetAdapter.AccommodationRouteAdapterItem
import com.alsavex.myportal.modules.bookings.presentation.adapters.AccommodationRouteSheetAdapter.AccommodationRouteAdapterItem.Documents
import com.alsavex.myportal.modules.bookings.presentation.adapters.AccommodationRouteSheetAdapter.AccommodationRouteAdapterItem.Map
import com.alsavex.myportal.modules.bookings.presentation.adapters.AccommodationsBottomSheetAdapter
import com.alsavex.myportal.modules.bookings.presentation.decorators.AccommodationPreviewDecorator
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.AccommodationDetailViewModel
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.AccommodationDetailViewModelFactory
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.utils.IntentUtils
import com.welriria.core.utils.Utils
import com.welriria.core.utils.ViewUtils
import com.welriria.uicommon.internal.BulletpointTextView
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSCellButton
import com.welriria.uicommon.mds.components.MDSCollapseView
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheetList
import com.welriria.uicommon.mds.components.slideshow.MDSSlideShow
import java.util.Calendar

/**
 * Views are bound in onCreateView, while the state observer is registered in onCreate; LiveData
 * only delivers once the fragment is STARTED, which comes after the views are bound.
 */
class AccommodationDetailFragment : BaseFragment() {
    /**
     * Every lateinit view below is assigned in bindViews during onCreateView; reading one before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var scrollView: ScrollView
    private lateinit var gallerySlider: MDSSlideShow
    private lateinit var titleText: TextView
    private lateinit var descriptionContentText: MDSCollapseView
    private lateinit var reviewsCellButton: MDSCellButton
    private lateinit var leaveReviewButton: MDSButton
    private lateinit var allFacilitiesButtonText: CustomFontTextView
    private lateinit var addressTitleText: TextView
    private lateinit var addressContentText: TextView
    private lateinit var viewOnMapText: TextView
    private lateinit var boardTypeTitleText: TextView
    private lateinit var boardTypeContentText: TextView
    private lateinit var facilitiesTitleText: TextView
    private lateinit var facilitiesContainerLayout: LinearLayout
    private lateinit var mandatoryTitleText: TextView
    private lateinit var mandatoryContentText: TextView
    private lateinit var additionalCostsTitleText: TextView
    private lateinit var additionalCostsContentText: TextView
    private lateinit var exceptionalFacilityBanner: ViewGroup
    private lateinit var exceptionalFacilitiesContainerLayout: ViewGroup

    // Dividers
    private lateinit var reviewsDivider: View
    private lateinit var addressDivider: View
    private lateinit var boardTypeDivider: View
    private lateinit var exceptionalFacilitiesDivider: View
    private lateinit var facilitiesDivider: View
    private lateinit var additionalDivider: View

    /**
     * Root view returned by onCreateView; it holds the inflated layout and switches between
     * loading, content and error displays.
     */
    private lateinit var loadingView: LoadingView

    /**
     * Built on the first open of the selector and reused afterwards, so its adapter keeps the
     * accommodation list captured at that first open.
     */
    private var bottomSheetAccommodations: MDSBottomSheetList? = null
    /**
     * Replaced each time the directions sheet opens; it is kept so the item click handler can
     * dismiss the sheet that was shown.
     */
    private var bottomSheetRoutes: MDSBottomSheetList? = null
    private var contentLoaded = false

    /**
     * The factory lambda runs when viewModel is first read in onCreate, so the booking number
     * argument must already be in the arguments Bundle, or retrieveBookingNumber throws.
     */
    private val viewModel: AccommodationDetailViewModel by viewModels {
        val bookingNumber = retrieveBookingNumber()
        AccommodationDetailViewModelFactory(requireActivity().application, bookingNumber, DefaultDispatcherProvider)
    }
    /**
     * Lazy because it needs an attached context; it is first read when the reviews section is set
     * up.
     */
    private val bookingsConfigurations: BookingsConfigurations by lazy {
        BookingsConfigurations(requireContext())
    }
    /**
     * Lazy for the same reason; it is used only from click handlers after the view exists.
     */
    private val navigator: MyPortalNavigator by lazy {
        MyPortalConfig(requireContext()).myPortalNavigator
    }

    companion object {
        /**
         * Argument keys shared by newInstance and the retrieve helpers; changing one side alone
         * makes the !! lookups throw.
         */
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val SCREEN_NAME = "AccommodationDetail"

        /**
         * This is the only place in this class that puts both arguments, so a fragment created any
         * other way fails when it reads them.
         */
        fun newInstance(bookingNumber: Long, publicationCode: String): AccommodationDetailFragment =
            AccommodationDetailFragment().apply {
                arguments = Bundle().apply {
                    putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
                    putString(BUNDLE_PUBLICATION_CODE, publicationCode)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation of the fragment, including recreation, and reads the booking
        // number argument before any view exists.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME, bookingNumber = retrieveBookingNumber())
        // Without this, onCreateOptionsMenu is never called and the accommodation selector cannot
        // appear.
        setHasOptionsMenu(true)

        // Uses the fragment itself as lifecycle owner; null states are ignored, and every non-null
        // state re-renders the whole screen through setupView.
        viewModel.state.observe(this) { state ->
            state?.let {
                setupView(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // LoadingView hosts the layout, so bindViews must run next and initControls after it,
        // because initControls reads scrollView and descriptionContentText.
        loadingView = LoadingView(requireContext()).apply {
            setContentView(R.layout.fragment_accommodation_detail)
        }
        bindViews(loadingView)
        initControls()
        return loadingView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Runs again after each invalidateOptionsMenu, so setupMenu re-evaluates the selector item
        // against the current state every time.
        inflater.inflate(R.menu.multi_accommodation_menu, menu)
        setupMenu(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.selectAccommodation -> {
                showAccommodationSelector()
                true
            }

            else -> {
                // Returning false leaves unhandled items to other handlers.
                false
            }
        }
    }

    private fun setupMenu(menu: Menu?) {
        // The selector is visible only when the state is Success with more than one accommodation:
        // with 1, 1 > 1 is false and the item is hidden; with 3 it is visible. Loading, Error or
        // null give null, which == true turns into false.
        val accommodationsAvailable = (viewModel.state.value as? AccommodationDetailViewModel.State.Success)
                ?.accommodations
                ?.size
                ?.let { it > 1 } == true
        val selectAccommodationItem = menu?.findItem(R.id.selectAccommodation)
        selectAccommodationItem?.isVisible = accommodationsAvailable
    }

    /**
     * Invalidating makes the activity rebuild the menu, which calls onCreateOptionsMenu and
     * therefore setupMenu with the latest state.
     */
    private fun refreshMenu() {
        activity?.invalidateOptionsMenu()
    }

    private fun bindViews(loadingView: LoadingView) {
        scrollView = loadingView.findViewById(R.id.scrollView)
        gallerySlider = loadingView.findViewById(R.id.gallerySlider)
        titleText = loadingView.findViewById(R.id.titleText)
        descriptionContentText = loadingView.findViewById(R.id.descriptionContentText)
        reviewsCellButton = loadingView.findViewById(R.id.reviewsCellButton)
        allFacilitiesButtonText = loadingView.findViewById(R.id.allFacilitiesButtonText)
        leaveReviewButton = loadingView.findViewById(R.id.leaveReviewButton)
        addressTitleText = loadingView.findViewById(R.id.addressTitleText)
        addressContentText = loadingView.findViewById(R.id.addressContentText)
        viewOnMapText = loadingView.findViewById(R.id.viewOnMapText)
        boardTypeTitleText = loadingView.findViewById(R.id.boardTypeTitleText)
        boardTypeContentText = loadingView.findViewById(R.id.boardTypeContentText)
        facilitiesTitleText = loadingView.findViewById(R.id.facilitiesTitleText)
        facilitiesContainerLayout = loadingView.findViewById(R.id.facilitiesContainerLayout)
        mandatoryTitleText = loadingView.findViewById(R.id.mandatoryTitleText)
        mandatoryContentText = loadingView.findViewById(R.id.mandatoryContentText)
        additionalCostsTitleText = loadingView.findViewById(R.id.additionalCostsTitleText)
        additionalCostsContentText = loadingView.findViewById(R.id.additionalCostsContentText)
        exceptionalFacilityBanner = loadingView.findViewById(R.id.exceptionalFacilityBanner)
        exceptionalFacilitiesContainerLayout = loadingView.findViewById(R.id.exceptionalFacilitiesContainerLayout)

        // Dividers
        reviewsDivider = loadingView.findViewById(R.id.reviewsDivider)
        addressDivider = loadingView.findViewById(R.id.addressDivider)
        boardTypeDivider = loadingView.findViewById(R.id.boardTypeDivider)
        exceptionalFacilitiesDivider = loadingView.findViewById(R.id.exceptionalFacilitiesDivider)
        facilitiesDivider = loadingView.findViewById(R.id.facilitiesDivider)
        additionalDivider = loadingView.findViewById(R.id.additionalDivider)
    }

    private fun initControls() {
        // Passes the scroll view and a 40 dp offset, converted to pixels, to the collapsible
        // description view.
        descriptionContentText.enableScrollTo(scrollView, Utils.dpToPx(40))
    }

    /**
     * The !! throws NullPointerException when the argument is absent, for example when the
     * fragment was not created through newInstance.
     */
    private fun retrieveBookingNumber() =
        arguments.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!

    /**
     * Same rule for the publication code; it is read lazily, only by the analytics and documents
     * actions.
     */
    private fun retrievePublicationCode() =
        arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!

    /**
     * Does nothing unless the state is Success with at least one accommodation; the sheet is built
     * only on the first call.
     */
    private fun showAccommodationSelector() {
        val accommodations = (viewModel.state.value as? AccommodationDetailViewModel.State.Success)?.accommodations
        if (!accommodations.isNullOrEmpty()) {
            if (bottomSheetAccommodations == null) {
                initAccommodationsSelector(accommodations)
            }
            // initAccommodationsSelector has just assigned the sheet when it was null, so the !!
            // finds a value here.
            bottomSheetAccommodations!!.show()
        }
    }

    private fun initAccommodationsSelector(accommodations: List<Accommodation>) {
        val title = getString(R.string.bookings_location_selector_title)
        // The click first dismisses the sheet and then switches accommodation, so the sheet does
        // not stay open over the reloading screen.
        val adapter = AccommodationsBottomSheetAdapter(accommodations, title) { accommodation ->
            bottomSheetAccommodations?.dismiss()
            changeAccommodation(accommodation)
        }
        bottomSheetAccommodations = MDSBottomSheetList(requireContext(), adapter)
    }

    private fun changeAccommodation(newAccommodation: Accommodation) {
        // Reset on every switch so the flag reflects that the new accommodation's content has not
        // been loaded yet.
        contentLoaded = false
        // Scrolls back to the top so the new accommodation is shown from its first section; the
        // view model then emits new state, which the observer renders.
        scrollView.scrollTo(0, 0)
        viewModel.changeAccommodation(newAccommodation)
    }

    /**
     * Success renders every section and then shows content. Error shows a message built from the
     * consumed error, which can be null, and wires a retry that reloads. Both cases refresh the
     * menu so the selector follows the state.
     */
    private fun setupView(state: AccommodationDetailViewModel.State) {
        when (state) {
            AccommodationDetailViewModel.State.Loading -> {
                loadingView.showLoading()
            }
            is AccommodationDetailViewModel.State.Success -> {
                setupAccommodationInfo(state.booking, state.currentAccommodation)

                loadingView.showContent()
                refreshMenu()
            }
            is AccommodationDetailViewModel.State.Error -> {
                // consume() is called once per delivered Error state and its result, possibly
                // null, is passed both to the message factory and to showError.
                val error = state.error?.consume()

                val errorMessage = DefaultErrorMessageFactory().create(requireContext(), error).message
                loadingView.setErrorText(errorMessage)
                loadingView.showError(error)
                loadingView.setErrorClickListener {
                    viewModel.reload()
                }
                refreshMenu()
            }
        }
    }

    /**
     * Each section reports whether it is visible, and showTopDividerByTopContent folds that into
     * "anything visible so far". The chain starts at the description; slideshow and title results
     * are not part of it. Example: description shown, reviews hidden, address shown means the
     * reviews divider is gone and the address divider is visible. If description and reviews are
     * both hidden, the address divider stays hidden because nothing is above it.
     */
    private fun setupAccommodationInfo(booking: Booking, accommodation: Accommodation) {
        val accommodationDecorator = AccommodationPreviewDecorator(context, accommodation)

        setupSlideshow(accommodationDecorator)

        setupTitle(accommodationDecorator)

        var isPreviousItemVisible = setupDescription(accommodationDecorator)

        var isCurrentItemVisible = setupReviews(booking, accommodation, accommodationDecorator)
        isPreviousItemVisible = showTopDividerByTopContent(isPreviousItemVisible, isCurrentItemVisible, reviewsDivider)

        isCurrentItemVisible = setupAddress(accommodation, accommodationDecorator)
        isPreviousItemVisible = showTopDividerByTopContent(isPreviousItemVisible, isCurrentItemVisible, addressDivider)

        isCurrentItemVisible = setupBoardType(booking, accommodation)
        isPreviousItemVisible = showTopDividerByTopContent(isPreviousItemVisible, isCurrentItemVisible, boardTypeDivider)

        isCurrentItemVisible =
            setupExceptionalFacilities(accommodationDecorator)
        isPreviousItemVisible = showTopDividerByTopContent(
            isPreviousItemVisible,
            isCurrentItemVisible,
            exceptionalFacilitiesDivider
        )

        isCurrentItemVisible = setupFacilities(booking, accommodation, accommodationDecorator)
        isPreviousItemVisible = showTopDividerByTopContent(isPreviousItemVisible, isCurrentItemVisible, facilitiesDivider)

        isCurrentItemVisible = setupAdditional(accommodationDecorator)
        showTopDividerByTopContent(isPreviousItemVisible, isCurrentItemVisible, additionalDivider)
    }

    private fun setupSlideshow(accommodationDecorator: AccommodationPreviewDecorator): Boolean {
        // urlImages fills the slider and allImages goes to the gallery; the clicked slider
        // position is passed unchanged as the index into allImages.
        val urlImages = accommodationDecorator.getUrlImages(context)
        val imagesNotEmpty = urlImages.isNotEmpty()
        val allImages = accommodationDecorator.getAllUrlImages(context)
        if (imagesNotEmpty) {
            gallerySlider.visibility = View.VISIBLE
            gallerySlider.showLoading = false
            // The listener and URLs are set only when images exist; with none the slider is hidden
            // and its previous settings are left as they were.
            gallerySlider.placeholderResId = R.drawable.placeholder__generic__accommodation
            gallerySlider.onItemClickListener = object : MDSSlideShow.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    onImageSelected(position, allImages)
                }
            }
            gallerySlider.imageUrls = urlImages
        } else {
            gallerySlider.visibility = View.GONE
        }

        return imagesNotEmpty
    }

    private fun setupTitle(accommodationDecorator: AccommodationPreviewDecorator): Boolean {
        val nameNotEmpty = !accommodationDecorator.name.isNullOrEmpty()
        if (nameNotEmpty) {
            titleText.visibility = View.VISIBLE
            titleText.text = accommodationDecorator.name
        } else {
            titleText.visibility = View.GONE
        }

        return nameNotEmpty
    }

    private fun setupDescription(accommodationDecorator: AccommodationPreviewDecorator): Boolean {
        val descriptionNotEmpty = !accommodationDecorator.description.isNullOrEmpty()
        if (descriptionNotEmpty) {
            ViewUtils.setVisibility(View.VISIBLE, descriptionContentText)
            descriptionContentText.setContentText(accommodationDecorator.description)
        } else {
            ViewUtils.setVisibility(View.GONE, descriptionContentText)
        }

        return descriptionNotEmpty
    }

    private fun setupReviews(
        booking: Booking,
        accommodation: Accommodation,
        accommodationDecorator: AccommodationPreviewDecorator
    ): Boolean {
        // The review button type depends on the booking's publication code. Both buttons are
        // hidden first, so every branch starts from a hidden state and only a successful branch
        // reveals one.
        val accoReviewButtonType = bookingsConfigurations.getAccommodationReviewButtonType(booking.publicationCode)
        reviewsCellButton.visibility = View.GONE
        leaveReviewButton.visibility = View.GONE
        when (accoReviewButtonType) {
            BookingsConfigurationsAdapter.AccoReviewButtonType.PREVIEW -> {
                // Reviews count only with a non-null rating and a positive review count; a null
                // count is treated as 0, so a rating with no reviews shows nothing.
                val hasReviews = accommodation.userRating != null && (accommodation.numReviews ?: 0) > 0
                if (hasReviews) {
                    reviewsCellButton.visibility = View.VISIBLE
                    leaveReviewButton.visibility = View.GONE

                    val numberReviewsText = accommodationDecorator.getTotalReviews()
                    reviewsCellButton.title = numberReviewsText
                    // A new rating bubble is inflated and added each time this branch runs; it
                    // shows the mean rating over a fixed total of 10.
                    val ratingView = View.inflate(context, R.layout.view_rating_bubble, null)
                    ratingView.findViewById<CustomFontTextView>(R.id.ratingQuantityText).text = accommodationDecorator.getMeanRating()
                    ratingView.findViewById<CustomFontTextView>(R.id.ratingTotalQuantityText).text = "10"
                    reviewsCellButton.addLeftCustomView(ratingView)

                    reviewsCellButton.setOnClickListener {
                        // The booking number comes from the fragment arguments, while the
                        // leave-review action below uses booking.bookingNumber.
                        onAccommodationReviewOpenAction(booking.publicationCode, retrieveBookingNumber(), accommodation.accommodationId)
                    }
                    return true
                }
            }

            BookingsConfigurationsAdapter.AccoReviewButtonType.LEAVE_REVIEW -> {
                // Review eligibility is checked against the device's current time at render time;
                // it is not re-checked while the screen stays open.
                val currentTime = Calendar.getInstance().time
                val canLeaveReview = booking.isValidForReview(currentTime)
                if (canLeaveReview) {
                    leaveReviewButton.visibility = View.VISIBLE
                    reviewsCellButton.visibility = View.GONE

                    leaveReviewButton.setOnClickListener {
                        onLeaveReviewAction(booking.publicationCode, booking.bookingNumber)
                    }
                    return true
                }
            }

            // Null means no review button type is configured for this publication code; both
            // buttons stay hidden.
            null -> {
                reviewsCellButton.visibility = View.GONE
                leaveReviewButton.visibility = View.GONE
            }
        }

        // Reached when PREVIEW has no reviews, LEAVE_REVIEW is not yet valid, or the type is null.
        return false
    }

    private fun setupAddress(
        accommodation: Accommodation,
        accommodationDecorator: AccommodationPreviewDecorator
    ): Boolean {
        // && binds tighter than ||, so the section shows when the address is non-blank, or when
        // both coordinates are present. Example: a blank address with latitude and longitude set
        // gives true, with empty address text but a working map link.
        val addressNotEmpty = accommodationDecorator.address.isNotBlank() || accommodation.longitude != null && accommodation.latitude != null
        if (addressNotEmpty) {
            ViewUtils.setVisibility(View.VISIBLE, addressTitleText, addressContentText, viewOnMapText)
            addressContentText.text = accommodationDecorator.address
            viewOnMapText.setOnClickListener {
                onGetDirectionSelected(
                    accommodationDecorator.address,
                    accommodation.latitude,
                    accommodation.longitude,
                    accommodation.name ?: ""
                )
            }
        } else {
            ViewUtils.setVisibility(View.GONE, addressTitleText, addressContentText, viewOnMapText)
            // Clears the listener so a click handler from an earlier accommodation does not
            // survive on the hidden view.
            viewOnMapText.setOnClickListener(null)
        }

        return addressNotEmpty
    }

    /**
     * Collects the non-null type descriptions of this accommodation's services, one per line; with
     * none, setupStringsView hides the title and content.
     */
    private fun setupBoardType(booking: Booking, accommodation: Accommodation): Boolean {
        val boardTypes: MutableList<String> = mutableListOf()
        val services = booking.getAccommodationServices(accommodation.accommodationId)
        for (service: Service in services) {
            if (service.typeDescription != null) {
                // The !! re-reads the property after the null check above.
                boardTypes.add(service.typeDescription!!)
            }
        }

        return setupStringsView(boardTypeTitleText, boardTypeContentText, boardTypes)
    }

    private fun setupExceptionalFacilities(
        accommodationDecorator: AccommodationPreviewDecorator
    ): Boolean {
        val exceptionalFacilities = accommodationDecorator.exceptionalFacilityTexts
        val exceptionalFacilitiesNotEmpty = exceptionalFacilities.isNotEmpty()
        // The banner is visible only when there is at least one exceptional facility text.
        exceptionalFacilityBanner.visibility = if (exceptionalFacilitiesNotEmpty) View.VISIBLE else View.GONE

        // The container is cleared before adding items, so rendering a new Success state does not
        // duplicate bullets.
        exceptionalFacilitiesContainerLayout.removeAllViews()

        exceptionalFacilities.forEach { setupFacilityListView(exceptionalFacilitiesContainerLayout, it) }
        // Reuses the existing background when it is a GradientDrawable and otherwise creates one.
        // It then applies a medium corner radius, a 1 px success-coloured stroke and a very light
        // success fill; this runs even when the banner is hidden.
        val drawable = exceptionalFacilityBanner.background
        val shapeDrawable = if (drawable is GradientDrawable) {
            drawable
        } else {
            GradientDrawable()
        }
        shapeDrawable.cornerRadius =
            resources.getDimension(R.dimen.f_radius__medium)
        shapeDrawable.setStroke(1, ContextCompat.getColor(requireContext(), R.color.f_color__success))
        shapeDrawable.setColor(ContextCompat.getColor(requireContext(), R.color.f_color__success__ultra_light))
        exceptionalFacilityBanner.background = shapeDrawable

        return exceptionalFacilitiesNotEmpty
    }

    private fun setupFacilities(
        booking: Booking,
        accommodation: Accommodation,
        accommodationDecorator: AccommodationPreviewDecorator
    ): Boolean {
        // The title shows if general facilities exist or more facilities exist. The bullet list
        // shows only general facilities, and the "all facilities" link shows only when more exist.
        // Example: no general facilities but some other facilities gives a visible title and link,
        // a hidden list, and a result of true.
        val facilitiesExist = !accommodationDecorator.isGeneralFacilitiesEmpty()
        val accommodationHasMoreFacilities =
            accommodationDecorator.hasMoreGeneralFacilitiesThanMax() || accommodationDecorator.hasOtherFacilities()
        facilitiesTitleText.visibility = if (facilitiesExist || accommodationHasMoreFacilities) View.VISIBLE else View.GONE

        if (facilitiesExist) {
            facilitiesContainerLayout.visibility = View.VISIBLE
            // Cleared before filling for the same reason as the exceptional facilities container.
            facilitiesContainerLayout.removeAllViews()

            accommodationDecorator.getGeneralFacilityTexts().forEach {
                setupFacilityListView(facilitiesContainerLayout, it)
            }
        } else {
            facilitiesContainerLayout.visibility = View.GONE
        }

        if (accommodationHasMoreFacilities) {
            allFacilitiesButtonText.visibility = View.VISIBLE
            allFacilitiesButtonText.setOnClickListener {
                onAllFacilitiesOpenAction(booking.publicationCode, accommodation.accommodationId)
            }
        } else {
            allFacilitiesButtonText.visibility = View.GONE
        }

        return facilitiesExist || accommodationHasMoreFacilities
    }

    private fun setupAdditional(
        accommodationDecorator: AccommodationPreviewDecorator
    ): Boolean {
        // Both calls run before the || because each is stored in a val first, so both the
        // mandatory and the optional views are always updated.
        val mandatoryFacilitiesShown = setupStringsView(
            mandatoryTitleText, mandatoryContentText, accommodationDecorator.getMandatoryFacilityTexts()
        )
        val optionalFacilitiesShown = setupStringsView(
            additionalCostsTitleText, additionalCostsContentText, accommodationDecorator.getOptionalFacilityTexts()
        )

        return mandatoryFacilitiesShown || optionalFacilitiesShown
    }

    // Shows the divider only between two visible sections; returns whether anything up to this section is visible
    private fun showTopDividerByTopContent(
        isPreviousItemVisible: Boolean,
        isCurrentItemVisible: Boolean,
        topDivider: View
    ): Boolean {
        // Visible only when both the section above and the current section are visible.
        topDivider.visibility = if (isPreviousItemVisible && isCurrentItemVisible) View.VISIBLE else View.GONE
        return isPreviousItemVisible || isCurrentItemVisible
    }

    /**
     * Adds one bullet-point row per text; callers clear the container first.
     */
    private fun setupFacilityListView(container: ViewGroup, text: String) {
        val view = BulletpointTextView(requireContext())
        view.text = text
        container.addView(view)
    }

    /**
     * Shows the title and content only for a non-null, non-empty list, joined with newlines: ["A",
     * "B"] becomes "A\nB". A newline is added only when the builder already has text, so ["", "B"]
     * becomes "B".
     */
    private fun setupStringsView(titleTextView: TextView, contentView: TextView, strings: List<String>?): Boolean {
        var stringsNotEmpty = !strings.isNullOrEmpty()

        // The null check lets strings be used as a non-null list inside the block.
        if (stringsNotEmpty && strings != null) {
            ViewUtils.setVisibility(View.VISIBLE, titleTextView, contentView)

            contentView.text = with(StringBuilder()) {
                strings.forEach {
                    if (this.isNotEmpty()) {
                        append("\n")
                    }
                    append(it)
                }

                this
            }
        } else {
            stringsNotEmpty = false

            ViewUtils.setVisibility(View.GONE, titleTextView, contentView)
        }

        return stringsNotEmpty
    }

    /**
     * Nothing happens when no review link is configured for this publication code.
     */
    private fun onLeaveReviewAction(publicationCode: String, bookingNumber: Long) {
        val reviewLink = bookingsConfigurations.getAccommodationReviewLink(publicationCode, bookingNumber.toString())
        if (reviewLink != null) {
            navigator.navigateToInAppBrowser(requireContext(), reviewLink)
        }
    }

    /**
     * accommodationId may be null; it is passed to the navigator as it is.
     */
    private fun onAllFacilitiesOpenAction(publicationCode: String, accommodationId: Long?) {
        navigator.navigateToAllFacilities(requireContext(), publicationCode, accommodationId)
    }

    /**
     * The position indexes into allImages, the full list, not the subset shown in the slider.
     */
    private fun onImageSelected(postion: Int, allImages: List<String>) {
        navigator.navigateToImageGallery(requireContext(), postion, allImages)
    }

    private fun onAccommodationReviewOpenAction(publicationCode: String, bookingNumber: Long, accommodationId: Long?) {
        navigator.navigateToAccommodationReviewList(requireContext(), publicationCode, bookingNumber, accommodationId)
    }

    /**
     * The route choice sheet appears only when the state is Success and at least one document is a
     * route; otherwise the map opens directly.
     */
    private fun onGetDirectionSelected(address: String?, latitude: Double?, longitude: Double?, accoName: String) {
        val uiState = viewModel.state.value as? AccommodationDetailViewModel.State.Success
        if (!uiState?.documents.isNullOrEmpty() && uiState?.documents?.any { it.isRoute } == true) {
            openDirectionsBottomSheet(address, latitude, longitude, accoName)
        } else {
            openMap(address, latitude, longitude, accoName)
        }
    }

    /**
     * A new sheet and adapter are built on every call, each offering exactly the map and documents
     * options; the click dismisses the current sheet and then runs the chosen option.
     */
    private fun openDirectionsBottomSheet(address: String?, latitude: Double?, longitude: Double?, accoName: String) {
        val listItems = mutableListOf<AccommodationRouteAdapterItem>()
        listItems.add(Map(getString(R.string.generic_direction_google_maps_button_title)))
        listItems.add(Documents(getString(R.string.bookings_accommodation_direction_documents_button_title)))

        val adapter = AccommodationRouteSheetAdapter(
            listItems, getString(R.string.bookings_accommodation_direction_options_title)
        ) { item ->
            bottomSheetRoutes?.dismiss()

            when {
                item is Documents -> {
                    openBookingDocuments()
                }

                item is Map -> {
                    openMap(address, latitude, longitude, accoName)
                }
            }
        }

        val directionsList = MDSBottomSheetList(requireContext(), adapter)
        directionsList.show()

        bottomSheetRoutes = directionsList
    }

    /**
     * The analytics event is sent before deciding what to open. Coordinates take precedence over
     * the address, and with neither usable nothing opens, although the event was still tracked.
     */
    private fun openMap(address: String?, latitude: Double?, longitude: Double?, accoName: String) {
        SundioAnalytics.trackOpenAction(
            "AccoDirectionGoogleMaps",
            publicationCode = retrievePublicationCode(),
            bookingNumber = retrieveBookingNumber()
        )

        when {
            latitude != null && longitude != null -> {
                IntentUtils.openMaps(requireContext(), accoName, latitude, longitude)
            }

            !address.isNullOrEmpty() -> {
                IntentUtils.openMaps(requireContext(), address)
            }
        }
    }

    /**
     * Tracks the documents action and then opens the booking's documents. Both steps read the
     * booking number and publication code from the arguments.
     */
    private fun openBookingDocuments() {
        SundioAnalytics.trackOpenAction(
            "AccoDirectionDocuments",
            publicationCode = retrievePublicationCode(),
            bookingNumber = retrieveBookingNumber()
        )
        navigator.navigateToBookingDocuments(
            requireContext(),
            retrieveBookingNumber(),
            publicationCode = retrievePublicationCode()
        )
    }
}
