/*
 * Shows a booking's destination region from a booking number and publication code kept in the
 * fragment arguments. The view model is keyed on the booking number. Its state goes through
 * setupView, which shows a loading, error or content screen inside a LoadingView that wraps the
 * region layout. The content path fills the image slider, ski area button, HTML description,
 * excursions and expert tips, then reveals the content. bindViews must run before any setupView
 * call because every view field is lateinit, so state arriving before onCreateView is applied
 * there from the current value.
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
import com.alsavex.myportal.modules.bookings.domain.entities.ExpertTip
import com.alsavex.myportal.modules.bookings.domain.entities.Region
import com.alsavex.myportal.modules.bookings.presentation.builders.ExpertTipBuilder
import com.alsavex.myportal.modules.bookings.presentation.decorators.RegionInfoDecorator
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.DestinationInfoViewModel
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.DestinationInfoViewModel.State
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.DestinationInfoViewModelFactory
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.base.BaseFragment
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

class DestinationInfoRegionFragment : BaseFragment() {

    /**
     * Every outbound navigation goes through this tagged Kodein instance: image galleries, the
     * slope map and the in-app browser.
     */
    private val myPortalNavigator: MyPortalNavigator by instance(tag = "DI_CONFIG_NAVIGATOR")

    companion object {
        private const val SCREEN_NAME = "DestinationRegionInfo"
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"

        // Both values are later force-unwrapped by the retrieve functions, so the fragment must be
        // built here or given both keys by other means.
        fun newInstance(bookingNumber: Long, publicationCode: String) = DestinationInfoRegionFragment().apply {
            arguments = Bundle().also {
                it.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
                it.putString(BUNDLE_PUBLICATION_CODE, publicationCode)
            }
        }
    }

    /**
     * Lazy so getString runs only once the fragment is attached; both error screens share it.
     */
    private val errorText: String by lazy {
        getString(R.string.bookings_destination_info_region_error)
    }

    private val bookingsConfigurations: BookingsConfigurations by lazy {
        BookingsConfigurations(requireContext())
    }

    /**
     * The factory reads the booking number, so arguments must already be set when onCreate first
     * touches viewModel.
     */
    private val viewModel: DestinationInfoViewModel by viewModels {
        DestinationInfoViewModelFactory(
            application = requireActivity().application,
            bookingNumber = retrieveBookingNumber()
        )
    }

    private lateinit var contentScroll: ScrollView
    private lateinit var gallerySlider: MDSSlideShow
    private lateinit var regionTitleText: CustomFontTextView
    private lateinit var skiAreaButton: MDSCellButton
    private lateinit var descriptionText: CustomFontTextView
    private lateinit var layoutExcursion: LinearLayout
    private lateinit var titleExcursionText: CustomFontTextView
    private lateinit var descriptionExcursionText: CustomFontTextView

    private lateinit var expertTipTitleText: CustomFontTextView
    private lateinit var expertTipsCard: MDSContainer
    private lateinit var expertTipsCardContent: LinearLayout

    private lateinit var loadingView: LoadingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, so a recreated fragment records a second visit.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME, bookingNumber = retrieveBookingNumber())
        // Null states are skipped; each non-null one is rendered by setupView.
        viewModel.getState().observe(this) { state ->
            state?.let { setupView(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The LoadingView is the root and holds the region layout as its content, so it can switch
        // between a spinner, an error and the content.
        loadingView = LoadingView(requireContext())
        loadingView.setContentView(R.layout.fragment_destination_info_region)
        bindViews(loadingView)
        // Renders a state that already exists, because the views were only just bound; a later
        // delivery of the same state redraws harmlessly since setupExpertTips clears its container
        // first.
        viewModel.getState().value?.let { setupView(it) }

        return loadingView
    }

    private fun bindViews(view: LoadingView) {
        contentScroll = view.findViewById(R.id.contentScroll)
        gallerySlider = view.findViewById(R.id.gallerySlider)
        regionTitleText = view.findViewById(R.id.regionTitleText)
        descriptionText = view.findViewById(R.id.descriptionText)
        layoutExcursion = view.findViewById(R.id.layoutExcursion)
        titleExcursionText = view.findViewById(R.id.titleExcursionText)
        descriptionExcursionText = view.findViewById(R.id.descriptionExcursionText)
        skiAreaButton = view.findViewById(R.id.skiAreaButton)

        expertTipTitleText = view.findViewById(R.id.expertTipTitleText)
        expertTipsCard = view.findViewById(R.id.expertTipsCard)
        expertTipsCardContent = view.findViewById(R.id.expertTipsCardContent)
    }

    /**
     * A Success whose region is null is shown as the default error, with no retry listener
     * attached.
     */
    private fun setupView(state: State) {
        when (state) {
            is State.Loading -> setupLoadingView()
            is State.Success -> state.destinationInfo.region?.also(::setupSuccessView) ?: setupSuccessErrorView()
            is State.Error -> setupErrorView(state)
        }.exhaustive
    }

    private fun setupLoadingView() {
        loadingView.showLoading()
    }

    /**
     * Tapping the error calls reload; whatever state follows reaches the screen through the
     * observer in onCreate.
     */
    private fun setupErrorView(errorState: State.Error) {
        loadingView.setErrorText(errorText)
        loadingView.showError(errorState.error)
        loadingView.setErrorClickListener {
            viewModel.reload()
        }
    }

    private fun setupSuccessErrorView() {
        loadingView.setErrorText(errorText)
        loadingView.showDefaultError()
    }

    private fun setupSuccessView(region: Region) {
        val regionDecorator = RegionInfoDecorator(region)

        val imagesUrls = regionDecorator.getUrlImages(requireContext())
        // With zero URLs the slider is hidden and keeps no click listener or image list from this
        // call.
        if (imagesUrls.isEmpty()) {
            gallerySlider.visibility = View.GONE
        } else {
            gallerySlider.visibility = View.VISIBLE
            // The listener captures this call's list, so tapping position 2 opens the gallery at
            // index 2 of the images on screen.
            gallerySlider.onItemClickListener = object :
                MDSSlideShow.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    openImageGallery(position, imagesUrls)
                }
            }
            gallerySlider.showLoading = false
            gallerySlider.placeholderResId = R.drawable.placeholder__generic__destination
            gallerySlider.imageUrls = imagesUrls
        }

        // Visibility depends on the publication code's configuration, but the click listener below
        // is set in both cases.
        skiAreaButton.visibility =
            if (bookingsConfigurations.getSkiRegionEnabled(retrievePublicationCode())) View.VISIBLE else View.GONE

        skiAreaButton.setOnClickListener {
            openSlopeMaps()
        }

        regionTitleText.setText(regionDecorator.name)
        HtmlUtils.setHtmlText(descriptionText, region.description.getOrDefault(), object : HtmlUtils.HtmlTextViewListener {
            override fun onHtmlLinkClicked(href: String) {
                // The stripped value is used only for the mail and phone intents; the in-app
                // browser receives the unmodified href.
                val url = HrefUtils.removePrefix(href)

                when {
                    HrefUtils.isAMail(href) -> {
                        // openMail takes a list of recipients, so the single address is wrapped in
                        // one.
                        val address: List<String> = ArrayList<String>(listOf(url))
                        IntentUtils.openMail(requireContext(), address)
                    }
                    HrefUtils.isAPhone(href) -> {
                        IntentUtils.openPhoneDialer(requireContext(), url)
                    }
                    else ->{
                        myPortalNavigator.navigateToInAppBrowser(requireContext(), href)
                    }
                }
            }

        })

        // Null, empty or whitespace-only excursions hide the whole section; titleExcursionText is
        // never set here.
        if (!regionDecorator.excursions.isNullOrBlank()) {
            layoutExcursion.visibility = View.VISIBLE
            descriptionExcursionText.setText(regionDecorator.excursions)
        } else {
            layoutExcursion.visibility = View.GONE
        }

        setupExpertTips(regionDecorator)

        loadingView.showContent()
    }

    private fun setupExpertTips(regionDecorator: RegionInfoDecorator) {
        // Clearing first keeps a repeated success state from stacking duplicate tip views.
        expertTipsCardContent.removeAllViews()

        // A null or empty tip list hides both the title and the card.
        if (regionDecorator.expertTips.isNullOrEmpty()) {
            ViewUtils.setVisibility(View.GONE, expertTipTitleText, expertTipsCard)
        } else {
            ViewUtils.setVisibility(View.VISIBLE, expertTipTitleText, expertTipsCard)
            // The title is formatted from a string resource with the region name inserted.
            expertTipTitleText.setText(getString(R.string.bookings_destination_info_tips_title, regionDecorator.name))
            ExpertTipBuilder
                .addExpertTips(context, layoutInflater, expertTipsCardContent, regionDecorator.expertTips) { _, expertTip ->
                    openExpertTipImageGallery(expertTip)
                }
        }
    }

    private fun openImageGallery(position: Int, imagesUrls: List<String>) {
        myPortalNavigator.navigateToImageGallery(requireContext(), position, imagesUrls)
    }

    /**
     * Clicking a tip without an image does nothing.
     */
    private fun openExpertTipImageGallery(expertTip: ExpertTip) {
        expertTip.image?.also { image ->
            myPortalNavigator.navigateToImageGallery(requireContext(), image)
        }
    }

    /**
     * The slope map is opened for the booking number, not the publication code.
     */
    private fun openSlopeMaps() {
        myPortalNavigator.navigateToSlopeMap(requireContext(), retrieveBookingNumber())
    }

    /**
     * Throws a NullPointerException if the arguments or the key are missing.
     */
    private fun retrieveBookingNumber() = arguments?.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!
    /**
     * arguments is passed to getStringOrNull even when it is null; a null result makes !! throw.
     */
    private fun retrievePublicationCode() = arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!
}
