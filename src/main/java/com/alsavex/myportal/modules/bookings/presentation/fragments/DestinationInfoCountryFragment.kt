/*
 * Shows a booking's destination country: a photo slideshow, an HTML description and expert tips,
 * driven by the states of a DestinationInfoViewModel. The booking number travels from newInstance
 * through the fragment arguments into the view model factory and the analytics call. Each state
 * the view model emits is routed through setupView, which switches a LoadingView between its
 * spinner, an error screen or the content. Taps on description links, slideshow images and tips go
 * to the mail app, the phone dialer, the in-app browser or the image gallery through the
 * navigator.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.domain.entities.Country
import com.alsavex.myportal.modules.bookings.domain.entities.ExpertTip
import com.alsavex.myportal.modules.bookings.presentation.builders.ExpertTipBuilder
import com.alsavex.myportal.modules.bookings.presentation.decorators.CountryInfoDecorator
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.DestinationInfoViewModel
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.DestinationInfoViewModelFactory
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.utils.HrefUtils
import com.welriria.core.utils.HtmlUtils
import com.welriria.core.utils.IntentUtils
import com.welriria.core.utils.ViewUtils
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSContainer
import com.welriria.uicommon.mds.components.slideshow.MDSSlideShow
import org.kodein.di.generic.instance

class DestinationInfoCountryFragment : BaseFragment() {

    companion object {

        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val SCREEN_NAME = "DestinationCountryInfo"

        /**
         * This factory is the way to build the fragment, because retrieveBookingNumber reads the
         * number back from the arguments and throws when it is absent.
         */
        fun newInstance(bookingNumber: Long): DestinationInfoCountryFragment {
            return DestinationInfoCountryFragment().apply {
                arguments = Bundle().apply {
                    putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
                }
            }
        }
    }

    /**
     * The view model is created lazily on first access, which happens in onCreate, and is scoped
     * to this fragment. Its factory receives the booking number from the arguments.
     */
    private val viewModel: DestinationInfoViewModel by viewModels {
        DestinationInfoViewModelFactory(
            requireActivity().application,
            retrieveBookingNumber()
        )
    }

    /**
     * Kodein resolves the navigator by its tag, so a binding with that tag must exist in the
     * dependency graph.
     */
    private val myPortalNavigator: MyPortalNavigator by instance(tag = "DI_CONFIG_NAVIGATOR")
    /**
     * This value is lazy because getString needs an attached context, which does not exist while
     * the fragment's fields are being initialized.
     */
    private val errorText: String by lazy {
        getString(R.string.bookings_destination_info_country_error)
    }

    /**
     * These views are assigned in onCreateView and bindViews, and setupView writes to them, so no
     * state may be rendered before the view is built.
     */
    private lateinit var loadingView: LoadingView
    private lateinit var contentScroll: ScrollView
    private lateinit var gallerySlider: MDSSlideShow
    private lateinit var countryTitleText: CustomFontTextView
    private lateinit var descriptionText: CustomFontTextView
    private lateinit var expertTipTitleText: CustomFontTextView
    private lateinit var expertTipsCard: MDSContainer
    private lateinit var expertTipsCardContent: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen visit is tracked in onCreate, so it is counted once per fragment instance and
        // not again when only the view is recreated.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME, bookingNumber = retrieveBookingNumber())

        // This observer is tied to the fragment's lifecycle rather than the view's, so LiveData
        // delivers values only once the fragment is started, which comes after onCreateView. Null
        // values are skipped.
        viewModel.getState().observe(this, Observer {
            it?.run { setupView(it) }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The LoadingView wraps the inflated layout and becomes the fragment's root view. The
        // lookups in bindViews therefore search inside it.
        loadingView = LoadingView(requireContext())
        loadingView.setContentView(R.layout.fragment_destination_info_country)
        bindViews(loadingView)
        // A recreated view gets the current state, which the observer does not deliver again.
        viewModel.getState().value?.let { setupView(it) }

        return loadingView
    }

    private fun bindViews(view: LoadingView) {
        contentScroll = view.findViewById(R.id.contentScroll)
        gallerySlider = view.findViewById(R.id.gallerySlider)
        countryTitleText = view.findViewById(R.id.countryTitleText)
        descriptionText = view.findViewById(R.id.descriptionText)
        expertTipTitleText = view.findViewById(R.id.expertTipTitleText)
        expertTipsCard = view.findViewById(R.id.expertTipsCard)
        expertTipsCardContent = view.findViewById(R.id.expertTipsCardContent)
    }

    private fun setupView(state: DestinationInfoViewModel.State) {
        // A Success state whose country is null falls through the elvis operator to a default
        // error without a retry button. This differs from an Error state, which offers a retry.
        when (state) {
            is DestinationInfoViewModel.State.Loading -> setupLoadingView()
            is DestinationInfoViewModel.State.Success -> state.destinationInfo.country?.run {
                setupSuccessView(this)
            } ?: setupSuccessErrorView()
            is DestinationInfoViewModel.State.Error -> setupErrorView(state)
        }.exhaustive
    }

    private fun setupLoadingView() {
        loadingView.showLoading()
    }

    private fun setupErrorView(state: DestinationInfoViewModel.State.Error) {
        loadingView.setErrorText(errorText)
        loadingView.showError(state.error)
        // Tapping the error asks the view model to reload. The new states then return through the
        // observer in onCreate.
        loadingView.setErrorClickListener { viewModel.reload() }
    }

    private fun setupSuccessErrorView() {
        loadingView.setErrorText(errorText)
        loadingView.showDefaultError()
    }

    private fun setupSuccessView(country: Country) {
        val countryDecorator = CountryInfoDecorator(country)
        val imagesUrls = countryDecorator.getUrlImages(requireContext())

        // With no image URLs the slider is hidden. Otherwise the click listener captures this same
        // list, so a tap on position 2 opens the gallery at index 2 of exactly these URLs.
        if (imagesUrls.isEmpty()) {
            gallerySlider.visibility = View.GONE
        } else {
            gallerySlider.visibility = View.VISIBLE
            gallerySlider.onItemClickListener = object : MDSSlideShow.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    openImageGallery(position, imagesUrls)
                }
            }
            gallerySlider.showLoading = false
            gallerySlider.placeholderResId = R.drawable.placeholder__generic__destination
            gallerySlider.imageUrls = imagesUrls
        }
        countryTitleText.text = countryDecorator.name
        HtmlUtils.setHtmlText(
            descriptionText,
            country.description.getOrDefault(),
            object : HtmlUtils.HtmlTextViewListener {
                override fun onHtmlLinkClicked(url: String) {
                    // The stripped URL is passed to the mail and phone intents, while links that
                    // are neither mail nor phone go to the in-app browser with the original,
                    // unstripped URL.
                    val realUrl = HrefUtils.removePrefix(url)
                    when {
                        HrefUtils.isAMail(url) -> IntentUtils.openMail(
                            requireContext(),
                            arrayListOf(realUrl)
                        )
                        HrefUtils.isAPhone(url) -> IntentUtils.openPhoneDialer(
                            requireContext(),
                            realUrl
                        )
                        else -> myPortalNavigator.navigateToInAppBrowser(requireContext(), url)
                    }
                }

            }
        )

        setupExpertTips(countryDecorator)
        loadingView.showContent()
    }

    private fun setupExpertTips(countryDecorator: CountryInfoDecorator) {
        // Old tip views are cleared first, so a repeated Success state, such as one after a
        // reload, does not append a duplicate set of tips.
        expertTipsCardContent.removeAllViews()

        // Both a null and an empty tip list hide the tips title together with the card.
        if (countryDecorator.expertTips.isNullOrEmpty()) {
            ViewUtils.setVisibility(View.GONE, expertTipTitleText, expertTipsCard)
        } else {
            ViewUtils.setVisibility(View.VISIBLE, expertTipTitleText, expertTipsCard)
            expertTipTitleText.text = getString(
                R.string.bookings_destination_info_tips_title, countryDecorator.name
            )

            // The builder inflates one view per tip into the card. The callback ignores its first
            // argument and opens only the tapped tip's image.
            ExpertTipBuilder.addExpertTips(
                requireContext(),
                layoutInflater,
                expertTipsCardContent,
                countryDecorator.expertTips
            ) { _, tip ->
                openExpertTipImageGallery(tip)
            }
        }
    }

    private fun openImageGallery(position: Int, imagesUrls: List<String>) {
        myPortalNavigator.navigateToImageGallery(requireContext(), position, imagesUrls)
    }

    private fun openExpertTipImageGallery(tip: ExpertTip) {
        // A tip without an image does nothing when tapped.
        tip.image?.let {
            myPortalNavigator.navigateToImageGallery(requireContext(), it)
        }
    }

    private fun retrieveBookingNumber(): Long {
        // This throws a NullPointerException when the argument is missing, for example when the
        // fragment was built without newInstance.
        return arguments?.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!
    }
}
