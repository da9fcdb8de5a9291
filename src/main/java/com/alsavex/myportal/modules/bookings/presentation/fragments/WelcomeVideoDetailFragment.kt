/*
 * Shows a booking's welcome video in an embedded YouTube player and, when the publication allows
 * it, a card that leads to the booking's excursions. The fragment arguments written by newInstance
 * supply the publication code, the booking number and optional city, region and country ids. The
 * view model is built from those arguments, and its state LiveData drives setupView, which
 * switches the LoadingView between loading, error and content. onCreateView must inflate and bind
 * the lateinit views before onViewCreated subscribes, because every state handler touches them.
 * Analytics calls record the screen visit, each start of playback and excursions taps.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.WelcomeVideoDetailViewModel
import com.alsavex.myportal.modules.bookings.presentation.viewmodels.WelcomeVideoDetailViewModelFactory
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSDivider
import com.welriria.uicommon.mds.components.MDSImageCardSmall
import org.kodein.di.generic.instance

class WelcomeVideoDetailFragment : BaseFragment() {

    /**
     * Created on first access, which is the observe call in onViewCreated, so the arguments are
     * already set. A missing publication code makes the factory lambda throw.
     */
    private val viewModel: WelcomeVideoDetailViewModel by viewModels {
        WelcomeVideoDetailViewModelFactory(
            requireActivity().application,
            retrievePublicationCode(),
            retrieveCityId(),
            retrieveRegionId(),
            retrieveCountryId(),
        )
    }

    private val bookingsConfigurations: BookingsConfigurations by lazy {
        BookingsConfigurations(requireContext())
    }

    /**
     * Resolved from the dependency-injection container by its tag rather than constructed here.
     */
    private val myPortalNavigator: MyPortalNavigator by instance("DI_CONFIG_NAVIGATOR")

    /**
     * Root view returned by onCreateView; it hosts the layout and swaps between the loading, error
     * and content displays.
     */
    private lateinit var loadingView: LoadingView
    private lateinit var welcomeVideo: YouTubePlayerView
    private lateinit var excursionsCard: MDSImageCardSmall
    private lateinit var bottomDividerView: MDSDivider
    private lateinit var excursionsTitleText: CustomFontTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The booking number must be in the arguments, or the non-null assertion throws during
        // onCreate.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME, bookingNumber = retrieveBookingNumber())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view lifecycle is the lifecycle owner here, so every recreated view gets a new
        // observer that receives the latest state for the new views.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            state?.let { setupView(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout is set as the LoadingView's content, so bindViews must search the LoadingView
        // to find the child views.
        loadingView = LoadingView(requireContext())
        loadingView.setContentView(R.layout.fragment_welcome_video_detail)
        bindViews(loadingView)

        return loadingView
    }

    private fun bindViews(view: View) {
        welcomeVideo = view.findViewById(R.id.welcomeVideo)
        excursionsCard = view.findViewById(R.id.excursionsCard)
        bottomDividerView = view.findViewById(R.id.bottomDividerView)
        excursionsTitleText = view.findViewById(R.id.excursionsTitleText)

        // The player view is added as an observer of the fragment's own lifecycle, so it follows
        // the fragment's lifecycle events.
        lifecycle.addObserver(welcomeVideo)
    }

    private fun setupView(state: WelcomeVideoDetailViewModel.State) {
        when (state) {
            // Loading is matched as a single object, while Success and Error carry data and are
            // matched by type.
            WelcomeVideoDetailViewModel.State.Loading -> setupLoadingView()
            is WelcomeVideoDetailViewModel.State.Success -> setupSuccessView(state.videoUrl)
            is WelcomeVideoDetailViewModel.State.Error -> setupErrorView(state.error)
        }.exhaustive
    }

    private fun setupLoadingView() {
        loadingView.showLoading()
    }

    private fun setupErrorView(exception: Exception) {
        // The shown text comes from the exception through the message factory. Retry calls reload,
        // and the new state comes back through the same observer.
        loadingView.setErrorText(DefaultErrorMessageFactory().create(requireContext(), exception).message)
        loadingView.showError(exception)
        loadingView.setErrorClickListener {
            viewModel.reload()
        }
    }

    /**
     * The Success value is passed on to the player's loadVideo call as a video id.
     */
    private fun setupSuccessView(welcomeVideoUrl: String) {
        loadVideo(welcomeVideoUrl)
        setupExcursionsSection()
        // Content is revealed only after the player and the excursions section are configured, so
        // the hidden parts never show half set up.
        loadingView.showContent()
    }

    private fun setupExcursionsSection() {
        // The divider, title and card are shown or hidden together, based on a flag for each
        // publication code.
        if (showExcursionsCard()) {
            excursionsCard.image.setImageResource(R.drawable.drawable__screen_welcome_video__excursions_card_image)
            excursionsCard.title = getString(R.string.bookings_welcome_video_excursions_card_title)
            excursionsCard.subtitle = getString(R.string.bookings_welcome_video_excursions_card_subtitle)
            excursionsCard.setOnClickListener {
                // The tap is logged first and then navigates, using the same booking number and
                // publication code for both.
                SundioAnalytics.trackOpenAction(
                    "ExcursionsFromWelcomeVideo",
                    "Excursions button tapped from welcome video screen",
                    retrievePublicationCode(),
                    retrieveBookingNumber()
                )
                myPortalNavigator.navigateToBookingExcursions(
                    requireContext(),
                    retrieveBookingNumber(),
                    retrievePublicationCode()
                )
            }
            bottomDividerView.setVisibility(View.VISIBLE)
            excursionsTitleText.setVisibility(View.VISIBLE)
            excursionsCard.setVisibility(View.VISIBLE)
        } else {
            bottomDividerView.setVisibility(View.GONE)
            excursionsTitleText.setVisibility(View.GONE)
            excursionsCard.setVisibility(View.GONE)
        }
    }

    private fun loadVideo(videoId: String) {
        welcomeVideo.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // The video starts at 0 seconds and is paused at once, so it is cued without
                // playing until the user starts it.
                youTubePlayer.loadVideo(videoId, 0f)
                youTubePlayer.pause()
            }

            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                // Every change into PLAYING is logged, so resuming after a pause counts as another
                // play.
                if (state == PlayerConstants.PlayerState.PLAYING) {
                    SundioAnalytics.trackOpenAction(
                        "WelcomeVideoPlayed",
                        publicationCode = retrievePublicationCode(),
                        bookingNumber = retrieveBookingNumber()
                    )
                }
                super.onStateChange(youTubePlayer, state)
            }
        })
    }

    /**
     * Reads the excursions flag for the current publication code on each call.
     */
    private fun showExcursionsCard() = bookingsConfigurations.getExcursionsEnabled(retrievePublicationCode())

    // region ARGUMENTS

    internal fun retrieveBookingNumber() = arguments.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!

    /**
     * The location ids are optional and come back as null when newInstance received null for them.
     */
    private fun retrieveCountryId() = arguments.getLongOrNull(BUNDLE_COUNTRY_ID)

    private fun retrieveRegionId() = arguments.getLongOrNull(BUNDLE_REGION_ID)

    private fun retrieveCityId() = arguments.getLongOrNull(BUNDLE_CITY_ID)

    /**
     * Required: newInstance always writes it, and the assertion throws if the arguments lack it.
     */
    internal fun retrievePublicationCode() = arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!

    // endregion

    companion object {
        /**
         * newInstance and the retrieve functions share these keys, so renaming one side breaks the
         * lookup.
         */
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_CITY_ID = "BUNDLE_CITY_ID"
        private const val BUNDLE_REGION_ID = "BUNDLE_REGION_ID"
        private const val BUNDLE_COUNTRY_ID = "BUNDLE_COUNTRY_ID"

        private const val SCREEN_NAME = "WelcomeVideo"

        /**
         * Use this instead of the constructor so the required arguments are always present before
         * onCreate reads them.
         */
        fun newInstance(
            publicationCode: String,
            bookingNumber: Long,
            cityId: Long?,
            regionId: Long?,
            countryId: Long?,
        ): WelcomeVideoDetailFragment {
            val fragment = WelcomeVideoDetailFragment()
            val args = Bundle()

            args.putString(BUNDLE_PUBLICATION_CODE, publicationCode)
            args.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)

            // Null ids are left out of the bundle, so the retrieve functions can read them back as
            // absent.
            cityId?.let {
                args.putLong(BUNDLE_CITY_ID, it)
            }
            regionId?.let {
                args.putLong(BUNDLE_REGION_ID, it)
            }
            countryId?.let {
                args.putLong(BUNDLE_COUNTRY_ID, it)
            }

            fragment.arguments = args

            return fragment
        }
    }
}
