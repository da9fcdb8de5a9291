/*
 * Shows destination city details for one booking, reading the booking number and publication code
 * from the fragment arguments. A view model keyed by the booking number publishes states, and the
 * observer set up in onCreateView turns each one into a loading, error or content screen on a
 * LoadingView. For a Success state with a city, setupSuccessView fills the image slider, village
 * map button, title, HTML description and expert tips, then shows the content. Taps go to the
 * injected navigator or to mail and dialer intents. Arguments must come from newInstance, because
 * both argument readers end in a non-null assertion.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.viewModels
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.entities.City
import com.alsavex.myportal.modules.bookings.domain.entities.ExpertTip
import com.alsavex.myportal.modules.bookings.presentation.builders.ExpertTipBuilder
import com.alsavex.myportal.modules.bookings.presentation.decorators.CityInfoDecorator
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.DestinationInfoViewModel
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.DestinationInfoViewModelFactory
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.utils.DateUtils
import com.welriria.core.utils.HrefUtils
import com.welriria.core.utils.HtmlUtils
import com.welriria.core.utils.IntentUtils
import com.welriria.core.utils.ViewUtils
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSCellButton
import com.welriria.uicommon.mds.components.MDSContainer
import com.welriria.uicommon.mds.components.slideshow.MDSSlideShow
import org.kodein.di.generic.instance

class DestinationInfoCityFragment : BaseFragment() {

    companion object {
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"

        /**
         * Screen name that onCreate sends to the analytics tracker.
         */
        private const val SCREEN_NAME = "DestinationCityInfo"

        /**
         * The booking number and publication code put into this bundle are later read back with
         * !!, so a fragment built without this factory fails when the view model is created or
         * when a Success state is shown.
         */
        fun newInstance(
            bookingNumber: Long,
            publicationCode: String
        ): DestinationInfoCityFragment {
            val fragment = DestinationInfoCityFragment()

            val extras = Bundle()
            extras.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
            extras.putString(BUNDLE_PUBLICATION_CODE, publicationCode)

            fragment.arguments = extras

            return fragment
        }
    }

    /**
     * Lazy because getString needs an attached fragment; both error screens share this text.
     */
    private val errorText: String by lazy {
        getString(R.string.bookings_destination_info_city_error)
    }

    /*
     * Configurations
     */
    private val bookingsConfigurations by lazy {
        // Deferred because requireContext throws before the fragment is attached; it is first used
        // when a Success state is rendered.
        BookingsConfigurations(requireContext())
    }

    /*
     * Navigation
     */

    private val myPortalNavigator: MyPortalNavigator by instance("DI_CONFIG_NAVIGATOR")

    /*
     * Views
     */

    private lateinit var loadingView: LoadingView

    private lateinit var contentScroll: ScrollView
    private lateinit var gallerySlider: MDSSlideShow
    private lateinit var cityTitleText: CustomFontTextView
    private lateinit var descriptionText: CustomFontTextView
    private lateinit var villageMapButton: MDSCellButton
    private lateinit var expertTipTitleText: CustomFontTextView
    private lateinit var expertTipsCard: MDSContainer
    private lateinit var expertTipsCardContent: LinearLayout

    /*
     * ViewModel
     */

    private val viewModel: DestinationInfoViewModel by viewModels {
        // Runs on first access of viewModel, which happens in onCreateView after the arguments are
        // in place. The factory receives the booking number. Because viewModels is scoped to the
        // fragment, the same view model outlives view recreation.
        DestinationInfoViewModelFactory(
            requireActivity().application,
            retrieveBookingNumber()
        )
    }

    /*
     * Fragment life cycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs each time the fragment instance is created, including re-creation from saved state,
        // so one screen visit can be tracked more than once.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME, bookingNumber = retrieveBookingNumber())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The LoadingView wraps the content layout and is the view returned, so bindViews looks up
        // every child inside it.
        loadingView = LoadingView(requireContext())
        loadingView.setContentView(R.layout.fragment_destination_info_city)
        bindViews(loadingView)
        // Observes with the view lifecycle owner after the views are bound, so each recreated view
        // receives the latest state.
        viewModel.getState().observe(viewLifecycleOwner) { state ->
            state?.let { setupView(it) }
        }
        return loadingView
    }

    /*
     * View setup
     */

    private fun bindViews(view: LoadingView) {
        contentScroll = view.findViewById(R.id.contentScroll)
        gallerySlider = view.findViewById(R.id.gallerySlider)
        cityTitleText = view.findViewById(R.id.cityTitleText)
        descriptionText = view.findViewById(R.id.descriptionText)
        villageMapButton = view.findViewById(R.id.villageMapButton)
        expertTipTitleText = view.findViewById(R.id.expertTipTitleText)
        expertTipsCard = view.findViewById(R.id.expertTipsCard)
        expertTipsCardContent = view.findViewById(R.id.expertTipsCardContent)
    }

    /**
     * A Success state without a city shows the default error without a retry listener. Only a real
     * Error state wires a retry to reload.
     */
    private fun setupView(state: DestinationInfoViewModel.State) {
        // Making the when the receiver of exhaustive turns it into an expression, so a sealed
        // State needs a branch for every subtype.
        when (state) {
            is DestinationInfoViewModel.State.Loading -> setupLoadingView()
            is DestinationInfoViewModel.State.Success -> {
                val city = state.destinationInfo.city
                if (city == null) {
                    setupSuccessErrorView()
                } else {
                    setupSuccessView(state.booking, city)
                }
            }
            is DestinationInfoViewModel.State.Error -> setupErrorView(state)
        }.exhaustive
    }

    private fun setupLoadingView() {
        loadingView.showLoading()
    }

    private fun setupErrorView(state: DestinationInfoViewModel.State.Error) {
        loadingView.setErrorText(errorText)
        loadingView.showError(state.error)
        // Retry asks the view model to reload, and the existing observer then receives the states
        // that follow.
        loadingView.setErrorClickListener { viewModel.reload() }
    }

    private fun setupSuccessErrorView() {
        loadingView.setErrorText(errorText)
        loadingView.showDefaultError()
    }

    private fun setupSuccessView(
        booking: Booking,
        city: City
    ) {
        val cityDecorator = CityInfoDecorator(city)

        // Computed once per Success state from today and the booking's departure and return dates.
        // The map button's click listener uses it as showUserLocation.
        val shouldAlwaysShowHotspotsMap = DateUtils.isDateInPeriod(
            DateUtils.today,
            booking.departureDate,
            booking.returnDate
        )

        // Gallery slider
        val urlImages = cityDecorator.getUrlImages(requireContext())
        // With no image URLs the slider is hidden. Otherwise a tap passes the tapped position and
        // this same list to the image gallery.
        if (urlImages.isEmpty()) {
            gallerySlider.visibility = View.GONE
        } else {
            gallerySlider.visibility = View.VISIBLE
            gallerySlider.onItemClickListener = object : MDSSlideShow.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    openImageGallery(position, urlImages)
                }
            }
            gallerySlider.showLoading = false
            gallerySlider.placeholderResId = R.drawable.placeholder__generic__destination
            gallerySlider.imageUrls = urlImages
        }

        // Village map
        villageMapButton.visibility = if (bookingsConfigurations.getHotspotsEnabled(
                retrievePublicationCode()
            )
        ) View.VISIBLE else View.GONE

        villageMapButton.setOnClickListener {
            openHotspotsMap(
                bookingNumber = retrieveBookingNumber(),
                cityName = city.name,
                showUserLocation = shouldAlwaysShowHotspotsMap
            )
        }

        // City name
        cityTitleText.setText(cityDecorator.name)

        // Destination description

        HtmlUtils.setHtmlText(
            descriptionText,
            city.description.getOrDefault(),
            object : HtmlUtils.HtmlTextViewListener {
                override fun onHtmlLinkClicked(url: String) {
                    // The stripped URL is used only for mail and phone. The in-app browser
                    // receives the original href.
                    val cleanUrl = HrefUtils.removePrefix(url)

                    if (HrefUtils.isAMail(url)) {
                        // The mail intent takes a recipient list; here it holds the one address
                        // from the link.
                        val toReceipt = ArrayList<String>()
                        toReceipt.add(cleanUrl)
                        IntentUtils.openMail(requireContext(), toReceipt)
                    } else if (HrefUtils.isAPhone(url)) {
                        IntentUtils.openPhoneDialer(requireContext(), cleanUrl)
                    } else {
                        myPortalNavigator.navigateToInAppBrowser(requireContext(), url)
                    }
                }
            }
        )

        // Expert tips
        setupExpertTips(cityDecorator)

        loadingView.showContent()
    }

    private fun setupExpertTips(cityDecorator: CityInfoDecorator) {
        // setupSuccessView runs again for every Success state, for example after a reload or when
        // a new view is created, so old tip rows are cleared first to avoid duplicates.
        expertTipsCardContent.removeAllViews()

        val expertTips = cityDecorator.expertTips
        // A null or empty tip list hides the title and the card together, so neither is left
        // showing alone.
        if (expertTips.isNullOrEmpty()) {
            ViewUtils.setVisibility(
                View.GONE,
                expertTipTitleText,
                expertTipsCard
            )
        } else {
            ViewUtils.setVisibility(
                View.VISIBLE,
                expertTipTitleText,
                expertTipsCard
            )

            // Expert tip title
            val expertTitle = getString(R.string.bookings_destination_info_tips_title, cityDecorator.name)
            expertTipTitleText.text = expertTitle

            // Expert tips
            ExpertTipBuilder.addExpertTips(
                requireContext(),
                layoutInflater,
                expertTipsCardContent,
                cityDecorator.expertTips,
                { _, expertTip ->
                    openExpertTipImageGallery(expertTip)
                }
            )
        }
    }

    /*
     * Navigation
     */

    private fun openHotspotsMap(bookingNumber: Long, cityName: String?, showUserLocation: Boolean) {
        // A null cityName makes mapTitle null, because the safe call skips getOrDefault. Otherwise
        // the extension gets the generic hotspots map title as its default. The null fourth
        // argument goes to the navigator as given.
        val mapTitle = cityName?.getOrDefault(getString(R.string.hotspots_map_title))
        myPortalNavigator.navigateToHotspotsMap(
            requireContext(),
            bookingNumber,
            mapTitle,
            null,
            showUserLocation
        )
    }

    private fun openImageGallery(position: Int, imagesUrls: List<String>) {
        myPortalNavigator.navigateToImageGallery(requireContext(), position, imagesUrls)
    }

    private fun openExpertTipImageGallery(expertTip: ExpertTip) {
        // A tip without an image does nothing when tapped.
        expertTip.image?.let { image ->
            myPortalNavigator.navigateToImageGallery(requireContext(), image)
        }
    }

    /*
     * Utils
     */

    private fun retrieveBookingNumber(): Long {
        // Throws NullPointerException if arguments are missing or the lookup yields null.
        // viewModel and onCreate both depend on this value being present.
        return arguments?.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!
    }

    private fun retrievePublicationCode(): String {
        // The !! throws when the lookup yields null. That is only reached from setupSuccessView,
        // when the map button's visibility is decided.
        return arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!
    }
}
