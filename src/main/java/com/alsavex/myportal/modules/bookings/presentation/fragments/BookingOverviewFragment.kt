/*
 * Shows the overview screen for one booking, identified by the booking number, optional booking
 * date and publication code stored in its arguments. The presenter loads the data and drives the
 * screen through showLoading, showError, showTapToRefreshError, showContent and
 * showContentUpdated, all of which switch the LoadingView that is the fragment's root. On
 * showContent the fragment sets the visibility, icon colours and click actions of the buttons and
 * cards, hands each tap to the presenter or the navigator, and embeds a timeline preview child
 * fragment. When the timeline screen returns a payment-methods flag, the preview reloads. A host
 * activity that implements OnBookingOverviewListener is told each time content is shown.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.addDays
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getSerializableDateOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.core.utils.DateUtils
import com.welriria.uicommon.extensions.setImageTint
import com.welriria.uicommon.internal.ColorScheme
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSCard
import com.welriria.uicommon.mds.components.MDSCellButton
import com.welriria.uicommon.mds.components.MDSImageCardSmall
import com.welriria.uicommon.mds.components.MDSStampLabel
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.bookings.configurations.HealthAndSafetyBannerVisibility
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.domain.entities.Booking
import com.alsavex.myportal.modules.bookings.domain.entities.BookingDocument
import com.alsavex.myportal.modules.bookings.presentation.components.Banner
import com.alsavex.myportal.modules.bookings.presentation.decorators.BookingOverviewIconsColorDecorator
import com.alsavex.myportal.modules.bookings.presentation.presenters.BookingOverviewPresenter
import com.alsavex.myportal.modules.bookings.presentation.views.BookingOverviewView
import com.alsavex.myportal.modules.bookings.presentation.views.BookingOverviewView.LoadingResponse
import com.alsavex.myportal.modules.selfservices.configurations.SelfServiceConfigurations
import org.kodein.di.generic.instance
import java.util.Calendar
import java.util.Date

class BookingOverviewFragment : BaseMvpFragment<BookingOverviewPresenter, BookingOverviewView>(), BookingOverviewView {
    companion object {
        /**
         * Used both as the analytics screen name and as the key that
         * HealthAndSafetyBannerVisibility checks when deciding whether the banner may appear.
         */
        private const val SCREEN_NAME = "BookingOverview"
        /**
         * Tag for the embedded timeline preview, so setupBookingTimeline can find an existing
         * child fragment instead of adding a second one.
         */
        private const val TAG_TIMELINE_PREVIEW_FRAGMENT = "timelinePreviewFragmentTag"

        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_BOOKING_DATE = "BUNDLE_BOOKING_DATE"
        private const val BUNDLE_BOOKING_PUBLICATION_CODE = "BUNDLE_BOOKING_PUBLICATION_CODE"

        /**
         * Passed to the navigator as the extra key the timeline screen sets, and read back by
         * resultLauncher under the same name.
         */
        private const val RESULT_EXTRA_PAYMENT_METHODS_RESULT = "RESULT_EXTRA_PAYMENT_METHODS_RESULT"

        /**
         * Only the date is optional. Without it no timeline preview is embedded, because
         * retrieveBookingDate then returns null and setupBookingTimeline hides the card.
         */
        fun newInstance(
            bookingNumber: Long,
            bookingDate: Date?,
            publicationCode: String
        ): BookingOverviewFragment {
            val fragment = BookingOverviewFragment()
            val bundle = Bundle()
            bundle.putLong(
                BUNDLE_BOOKING_NUMBER,
                bookingNumber
            )
            // Skipping the put leaves the key absent rather than storing a null, so
            // getSerializableDateOrNull yields null.
            if (bookingDate != null) {
                bundle.putSerializable(
                    BUNDLE_BOOKING_DATE,
                    bookingDate
                )
            }
            bundle.putString(
                BUNDLE_BOOKING_PUBLICATION_CODE,
                publicationCode
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The four values below are looked up in the Kodein container by their string tags, and Kodein
     * resolves them on first access rather than at construction.
     */
    private val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")
    private val catalogConfigurations: CatalogConfigurations by instance("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")
    private val myPortalNavigator: MyPortalNavigator by instance("DI_CONFIG_NAVIGATOR")
    private val iconsColorDecorator: BookingOverviewIconsColorDecorator by instance(
        "DI_BOOKINGS_MODULE_BOOKING_OVERVIEW_ICONS_COLOR_DECORATOR")
    /**
     * Lazy because requireContext throws before the fragment is attached; both configuration
     * objects are created on first use, which happens after onAttach.
     */
    private val bookingsConfigurations by lazy { BookingsConfigurations(requireContext()) }
    private val selfServiceConfigurations by lazy { SelfServiceConfigurations(requireContext()) }

    /**
     * LoadingView is the view returned from onCreateView; the layout is its content, so all other
     * views are found inside it.
     */
    private lateinit var loadingView: LoadingView
    private lateinit var contentScroll: ScrollView

    private lateinit var welcomeVideoCard: MDSImageCardSmall
    private lateinit var slopeMapLayout: View
    private lateinit var weatherLayout: View
    private lateinit var hotspotMapLayout: View
    private lateinit var hotspotImage: AppCompatImageView
    private lateinit var hotspotTitleText: CustomFontTextView
    private lateinit var ancillariesButton: MDSCellButton
    private lateinit var excursionsButton: MDSCellButton
    private lateinit var bookingInfoButton: MDSCellButton
    private lateinit var travelInfoButton: MDSCellButton
    private lateinit var accommodationButton: MDSCellButton
    private lateinit var destinationButton: MDSCellButton
    private lateinit var documentsButton: MDSCellButton
    private lateinit var helpButton: MDSCellButton
    private lateinit var timelinePreviewCard: MDSCard
    private lateinit var openTimelineCellButton: MDSCellButton
    private lateinit var healthAndSafetyBanner: Banner

    /**
     * Set by setupBookingTimeline; it stays null until content with a booking date has been shown,
     * and the result callback then does nothing.
     */
    private var timelinePreviewFragment: BookingTimelinePreviewFragment? = null
    private var bookingOverviewListener: OnBookingOverviewListener? = null
    /**
     * Registered as a field initializer so registration happens while the fragment is being
     * created, as the Activity Result API requires. Example: the timeline screen finishes with
     * RESULT_OK and the extra set to true, so the preview reloads; RESULT_CANCELED, no data, or
     * the extra absent or false all leave it untouched.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == AppCompatActivity.RESULT_OK) {
                // resultCode is already checked; data can still be null when the launched activity
                // set no Intent.
                result?.data?.let {
                    if (it.getBooleanExtra(
                            RESULT_EXTRA_PAYMENT_METHODS_RESULT,
                            false
                        )
                    ) {
                        timelinePreviewFragment?.reloadFragmentContent()
                    }
                }
            }
        }

    /**
     * retrieveBookingNumber throws if the arguments lack the number, so the fragment must be
     * created through newInstance. Options menu participation is enabled so refreshMenu's
     * invalidation reaches this fragment's menu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME,
            bookingNumber = retrieveBookingNumber())
        setHasOptionsMenu(true)
    }

    /**
     * The listener is optional: a host context that does not implement the interface raises
     * ClassCastException, which is swallowed and leaves the listener null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Cleared first so that after a reattach to a context without the interface no listener
        // from an earlier attach is kept.
        bookingOverviewListener = null
        try {
            val parent = context as OnBookingOverviewListener
            bookingOverviewListener = parent
        } catch (ex: ClassCastException) {
            // do nothing
        }
    }

    /**
     * The order matters: bindViews fills the lateinit fields inside setContentView's apply block
     * before initControls reads healthAndSafetyBanner, otherwise an
     * UninitializedPropertyAccessException would be thrown.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        loadingView = LoadingView(requireContext()).apply {
            setContentView(R.layout.fragment_booking_overview)
            bindViews(this)
        }
        initControls()
        return loadingView
    }

    /**
     * Builds the presenter with the app context and navigator from a fresh MyPortalConfig, not
     * with the injected myPortalNavigator field, plus the booking number and publication code from
     * the arguments.
     */
    override fun providePresenter(): BookingOverviewPresenter {
        val config = MyPortalConfig(requireContext())
        val appContext = config.appContext
        val myPortalNavigator = config.myPortalNavigator
        return BookingOverviewPresenter(appContext, myPortalNavigator, retrieveBookingNumber(),
            retrievePublicationCode())
    }

    override fun showLoading() {
        loadingView.showLoading()
    }

    /**
     * The error click listener is cleared, so a plain error offers no retry, unlike
     * showTapToRefreshError.
     */
    override fun showError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showDefaultError()
        loadingView.setErrorClickListener(null)
    }

    override fun showTapToRefreshError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showTapToRefreshError()
        // Tapping the error asks the presenter to load again; the presenter then calls back into
        // showLoading or show* as usual.
        loadingView.setErrorClickListener {
            presenter.reload()
        }
    }

    /**
     * Hides any pending update button, then notifies the host before views are filled. With null
     * content the listener still fires and the content area is shown with whatever views were set
     * up before.
     */
    override fun showContent(content: LoadingResponse?) {
        loadingView.setUpdateAvailableButtonVisible(false)
        // Notify parent that BookingOverview has been showed
        bookingOverviewListener?.onBookingOverviewShowContent()
        content?.run {
            setupView(booking, accommodation, documents)
            setupWelcomeVideoCard(isWelcomeVideoEnabled, booking, accommodation)
        }
        loadingView.showContent()
    }

    /**
     * New data is not drawn at once: an update button appears, and only its tap renders the value
     * through showContent, which also hides the button again, and then scrolls back to the top.
     */
    override fun showContentUpdated(value: LoadingResponse?) {
        loadingView.setUpdateAvailableButtonVisible(true)
        loadingView.setUpdateAvailableButtonClickListener {
            showContent(value)
            contentScroll.scrollTo(0, 0)
        }
    }

    /**
     * Every id is looked up inside the LoadingView after the layout is set; a missing id would
     * make findViewById return null into a non-null field and throw.
     */
    private fun bindViews(loadingView: LoadingView) {
        contentScroll = loadingView.findViewById(R.id.contentScroll)
        welcomeVideoCard = loadingView.findViewById(R.id.welcomeVideoCard)
        slopeMapLayout = loadingView.findViewById(R.id.slopeMapLayout)
        weatherLayout = loadingView.findViewById(R.id.weatherLayout)
        hotspotMapLayout = loadingView.findViewById(R.id.hotspotMapLayout)
        hotspotImage = loadingView.findViewById(R.id.hotspotImage)
        hotspotTitleText = loadingView.findViewById(R.id.hotspotTitleText)
        ancillariesButton = loadingView.findViewById(R.id.ancillariesButton)
        excursionsButton = loadingView.findViewById(R.id.excursionsButton)
        bookingInfoButton = loadingView.findViewById(R.id.bookingInfoButton)
        travelInfoButton = loadingView.findViewById(R.id.travelInfoButton)
        accommodationButton = loadingView.findViewById(R.id.accommodationButton)
        destinationButton = loadingView.findViewById(R.id.destinationButton)
        documentsButton = loadingView.findViewById(R.id.documentsButton)
        helpButton = loadingView.findViewById(R.id.helpButton)
        timelinePreviewCard = loadingView.findViewById(R.id.timelinePreviewCard)
        openTimelineCellButton = loadingView.findViewById(R.id.openTimelineCellButton)
        healthAndSafetyBanner = loadingView.findViewById(R.id.healthAndSafetyBanner)
    }

    /**
     * Runs on each view creation, before any content arrives, so the banner's visibility depends
     * only on configuration and the stored banner visibility, not on the loaded booking.
     */
    private fun initControls() {
        val hasCanViewHealthAndSafetyBanner = canShowHealthAndSafetyBanner()
        if (hasCanViewHealthAndSafetyBanner) {
            healthAndSafetyBanner.visibility = View.VISIBLE
        } else {
            healthAndSafetyBanner.visibility = View.GONE
        }
        healthAndSafetyBanner.setOnButtonClickListener { openHealthAndSafety() }
    }

    /**
     * Makes the activity rebuild its options menu once booking content is known.
     */
    private fun refreshMenu() {
        @Suppress("DEPRECATION")
        activity?.invalidateOptionsMenu()
    }

    // region UI utilities
    private fun canShowHealthAndSafetyBanner(): Boolean =
        bookingsConfigurations.getHealthAndSafetyEnabled(
            retrievePublicationCode()) && HealthAndSafetyBannerVisibility.canShowBanner(
            SCREEN_NAME)

    /**
     * requireNotNull throws IllegalArgumentException if the number is absent; newInstance always
     * stores it.
     */
    private fun retrieveBookingNumber(): Long = requireNotNull(arguments.getLongOrNull(
        BUNDLE_BOOKING_NUMBER))

    /**
     * Null when newInstance received no date.
     */
    private fun retrieveBookingDate(): Date? = arguments.getSerializableDateOrNull(BUNDLE_BOOKING_DATE)

    /**
     * Throws like retrieveBookingNumber when the code is absent; newInstance always stores it.
     */
    private fun retrievePublicationCode(): String =
        requireNotNull(arguments.getStringOrNull(BUNDLE_BOOKING_PUBLICATION_CODE))

    /**
     * Widens the trip by one day on each side and checks that now falls inside. The product of the
     * two comparisons is positive when now lies strictly inside, zero on either edge, and negative
     * outside. Example: departure 10 June and return 17 June give a window from 9 June to 18 June.
     * On 12 June the result is (-1)·(-1)=1, so the video is shown; on 20 June it is (-1)·1=-1, so
     * it is hidden. Copies are made so the booking's own Date instances are never passed to
     * addDays.
     */
    private fun showWelcomeVideo(departure: Date, `return`: Date): Boolean {
        val departureMinusOne = Date(departure.time).addDays(-1)
        val returnPlusOne = Date(`return`.time).addDays(1)
        val today = Date()

        return departureMinusOne.compareTo(today) * today.compareTo(returnPlusOne) >= 0
    }

    private fun showHotspots(): Boolean = bookingsConfigurations.getHotspotsEnabled(
        retrievePublicationCode())

    private fun showSlopemaps(): Boolean = bookingsConfigurations.getSkiRegionEnabled(
        retrievePublicationCode())

    private fun showAncillaries(): Boolean = selfServiceConfigurations.getAncillariesEnabled(
        retrievePublicationCode())

    /**
     * Flight-only bookings and a missing booking both hide the accommodation button.
     */
    private fun showAccommodation(booking: Booking?): Boolean = booking != null && !booking.isOnlyFlight

    private fun showExcursions(): Boolean = bookingsConfigurations.getExcursionsEnabled(
        retrievePublicationCode())

    /**
     * Called only from showContent and only with non-null content. The menu is refreshed after the
     * buttons are set, and the timeline is set up last from the fragment's arguments, not from the
     * booking object.
     */
    private fun setupView(booking: Booking, accommodation: Accommodation?, bookingDocuments: List<BookingDocument>) {
        /* MAIN BUTTONS */
        setupMainButtons(booking, accommodation)

        /* OTHER BUTTONS */
        setupButtons(booking, bookingDocuments)

        /* MENU LIST */
        refreshMenu()

        /* BOOKING TIMELINE */
        setupBookingTimeline(retrieveBookingNumber(), retrieveBookingDate(), retrievePublicationCode())
    }

    /**
     * Hotspots, slope maps and weather are the main tiles. Hotspots and slope maps follow the
     * per-publication configuration, while weather is always visible.
     */
    private fun setupMainButtons(booking: Booking, accommodation: Accommodation?) {
        val publicationCode = booking.publicationCode
        val accommodationCityId = accommodation?.city?.cityId
        val accommodationCityName = accommodation?.city?.name
        // Computed once when content is shown and captured by the hotspot click lambda, so a tap
        // uses the value from setup time, not from the moment of the tap.
        val canSeeAnimatedWeatherMap = DateUtils.isDateInPeriod(
            Calendar.getInstance().time,
            booking.departureDate,
            booking.returnDate
        )

        /* HOTSPOTS */
        if (showHotspots()) {
            hotspotMapLayout.visibility = View.VISIBLE
            // Without a city id the hotspot tile stays visible but is drawn with secondary and
            // disabled colours, and no click listener is set in this branch.
            if (accommodationCityId != null) {
                hotspotImage.setImageTint(
                    ColorStateListSpecs(ContextCompat.getColor(requireContext(), R.color.m_color__icon__accent)))
                hotspotTitleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.m_color__text))
                hotspotMapLayout.setOnClickListener {
                    presenter.onHotspotsOpenAction(requireContext(), retrieveBookingNumber(), accommodationCityName,
                        canSeeAnimatedWeatherMap)
                }
            } else {
                hotspotImage.setImageTint(
                    ColorStateListSpecs(ContextCompat.getColor(requireContext(),
                        R.color.m_color__icon__secondary)))
                hotspotTitleText.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.m_color__text__disabled))
            }
        } else {
            hotspotMapLayout.visibility = View.GONE
        }

        /* SLOPEMAPS */
        if (showSlopemaps()) {
            slopeMapLayout.visibility = View.VISIBLE
            slopeMapLayout.setOnClickListener {
                presenter.onSlopemapsOpenAction(requireContext(), retrieveBookingNumber())
            }
        } else {
            slopeMapLayout.visibility = View.GONE
        }

        /* WEATHER */
        weatherLayout.visibility = View.VISIBLE
        // Unlike the other tiles, this one passes the publication code taken from the booking
        // rather than from the arguments.
        weatherLayout.setOnClickListener {
            presenter.onWeatherOpenAction(requireContext(), retrieveBookingNumber(), publicationCode)
        }
    }

    /**
     * Sets up the secondary cell buttons. The excursions icon colour is always applied. For every
     * other button the decorator's colour is applied only when it returns non-null, so the
     * layout's own colour is kept otherwise.
     */
    private fun setupButtons(booking: Booking, documents: List<BookingDocument>) {
        val mainTransport = booking.mainTransport

        val excursionsIconColor = iconsColorDecorator.getExcursionsButtonLeftIconColor(requireContext())
        excursionsButton.setLeftIconColor(excursionsIconColor)

        val extrasIconColor = iconsColorDecorator.getExtrasButtonLeftIconColor(requireContext())
        if (extrasIconColor != null) {
            ancillariesButton.setLeftIconColor(extrasIconColor)
        }

        val bookingInfoIconColor = iconsColorDecorator.getBookingInfoButtonLeftIconColor(requireContext())
        if (bookingInfoIconColor != null) {
            bookingInfoButton.setLeftIconColor(bookingInfoIconColor)
        }

        val travelInfoIconColor = iconsColorDecorator.getTravelInfoButtonLeftIconColor(requireContext())
        if (travelInfoIconColor != null) {
            travelInfoButton.setLeftIconColor(travelInfoIconColor)
        }

        val documentsIconColor = iconsColorDecorator.getDocumentsButtonLeftIconColor(requireContext())
        if (documentsIconColor != null) {
            documentsButton.setLeftIconColor(documentsIconColor)
        }

        val accommodationIconColor = iconsColorDecorator.getAccommodationButtonLeftIconColor(requireContext())
        if (accommodationIconColor != null) {
            accommodationButton.setLeftIconColor(accommodationIconColor)
        }

        val destinationIconColor = iconsColorDecorator.getDestinationButtonLeftIconColor(requireContext())
        if (destinationIconColor != null) {
            destinationButton.setLeftIconColor(destinationIconColor)
        }

        val helpIconColor = iconsColorDecorator.getHelpButtonLeftIconColor(requireContext())
        if (helpIconColor != null) {
            helpButton.setLeftIconColor(helpIconColor)
        }

        /* EXTRAS */
        if (showAncillaries()) {
            ancillariesButton.visibility = View.VISIBLE
            ancillariesButton.setOnClickListener {
                presenter.onBookingAncillariesOpenAction(requireContext(), retrieveBookingNumber(), retrievePublicationCode())
            }
        } else {
            ancillariesButton.visibility = View.GONE
        }

        /* EXCURSIONS */
        if (showExcursions()) {
            excursionsButton.visibility = View.VISIBLE
            excursionsButton.setOnClickListener {
                // Tracks the tap before navigating, with the publication code and booking number
                // as context.
                SundioAnalytics.trackOpenAction(
                    "ExcursionsFromBookingOverview",
                    "Excursions button tapped from Booking Overview screen",
                    retrievePublicationCode(),
                    retrieveBookingNumber()
                )
                presenter.onBookingExcursionsOpenAction(
                    requireContext(),
                    retrieveBookingNumber(),
                    retrievePublicationCode()
                )
            }
        } else {
            excursionsButton.visibility = View.GONE
        }

        /* BOOKING INFO */
        bookingInfoButton.setOnClickListener {
            presenter.onBookingInfoOpenAction(requireContext(), retrieveBookingNumber(), retrievePublicationCode())
        }

        /* ACCOMMODATION */
        if (showAccommodation(booking)) {
            accommodationButton.visibility = View.VISIBLE
            accommodationButton.setOnClickListener {
                presenter.onAccommodationInfoOpenAction(requireContext(), retrieveBookingNumber(), retrievePublicationCode())
            }
        } else {
            accommodationButton.visibility = View.GONE
        }

        /* DESTINATION */
        destinationButton.setOnClickListener {
            presenter.onDestinationInfoOpenAction(requireContext(), retrieveBookingNumber(), retrievePublicationCode())
        }

        /* HELP */
        helpButton.setOnClickListener {
            presenter.onHelpOpenAction(requireContext(), retrieveBookingNumber(), retrievePublicationCode())
        }

        /* TRAVEL INFO */
        when (mainTransport) {
            Booking.Transport.FLIGHT -> travelInfoButton.setLeftIconImageResource(R.drawable.icon__generic__travel_info__flight)
            Booking.Transport.BUS -> travelInfoButton.setLeftIconImageResource(R.drawable.icon__generic__travel_info__bus)
            else -> {}
        }

        // Visibility depends on whether the booking has any flights or buses, not on
        // mainTransport, so the icon and the visibility can come from different facts.
        travelInfoButton.visibility = if (shouldShowTravelButton(booking)) View.VISIBLE else View.GONE
        travelInfoButton.setOnClickListener {
            presenter.onTravelInfoOpenAction(requireContext(), retrieveBookingNumber(), mainTransport)
        }

        /* DOCUMENTS */
        documentsButton.removeRightCustomViews()
        val hasNewBookingDocuments = documents.any { it.isNew }
        // A null ski materials list counts as having nothing new.
        val hasNewSkiMaterials = booking.skiMaterials?.any { it.isNew } ?: false
        if (hasNewBookingDocuments || hasNewSkiMaterials) {
            val newLabel = MDSStampLabel.inflate(documentsButton.rightViewLayout)
            newLabel.colorScheme =
                ColorScheme.createColorScheme(requireContext(), R.style.AppTheme_ColorScheme_States_Info_Light)
            newLabel.setText(R.string.bookings_booking_overview_new_documents_label)
            documentsButton.addRightCustomView(newLabel)
        }
        documentsButton.setOnClickListener {
            presenter.onBookingDocumentsOpenAction(requireContext(), retrieveBookingNumber(), retrievePublicationCode())
        }
    }

    /**
     * Falls back to the summer image when the catalog type is null or any type other than winter.
     */
    @DrawableRes
    private fun getWelcomeVideoSmallImage(bookingCatalogType: CatalogConfigurations.CatalogType?): Int =
        when (bookingCatalogType) {
            CatalogConfigurations.CatalogType.WINTER -> R.drawable.drawable__screen_booking_overview__welcome_video_card_winter_image
            CatalogConfigurations.CatalogType.SUMMER -> R.drawable.drawable__screen_booking_overview__welcome_video_card_summer_image
            else -> R.drawable.drawable__screen_booking_overview__welcome_video_card_summer_image
        }

    /**
     * The card is shown only when the presenter enabled the video, a booking exists, and today
     * falls inside the trip window from showWelcomeVideo; otherwise it is hidden.
     */
    private fun setupWelcomeVideoCard(isWelcomeVideoEnabled: Boolean, booking: Booking?, accommodation: Accommodation?) {
        if (isWelcomeVideoEnabled && booking != null && showWelcomeVideo(booking.departureDate, booking.returnDate)) {
            val bookingCatalogType = catalogConfigurations.getCatalogType(booking.publicationCode)

            welcomeVideoCard.image.setImageResource(getWelcomeVideoSmallImage(bookingCatalogType))
            welcomeVideoCard.title = getString(R.string.bookings_booking_overview_welcome_video_card_title)
            welcomeVideoCard.subtitle = getString(R.string.bookings_booking_overview_welcome_video_card_subtitle)
            welcomeVideoCard.visibility = View.VISIBLE
            welcomeVideoCard.setOnClickListener {
                // The ids are read at tap time from the captured accommodation, and each one is
                // null when the accommodation or its city, region or country is missing.
                val cityId = accommodation?.city?.cityId
                val regionId = accommodation?.region?.regionId
                val countryId = accommodation?.country?.countryId
                presenter.onWelcomeVideoOpenAction(requireContext(), retrieveBookingNumber(), retrievePublicationCode(), cityId, regionId, countryId)
            }
        } else {
            welcomeVideoCard.visibility = View.GONE
        }
    }

    /**
     * An existing preview found by tag is reused, including one restored by the child fragment
     * manager after recreation, so repeated showContent calls do not add a second instance. A
     * reused preview keeps the arguments it was created with.
     */
    private fun setupBookingTimeline(bookingNumber: Long, bookingDate: Date?, publicationCode: String?) {
        if (bookingDate != null && publicationCode != null) {
            // Load embedded fragment content
            timelinePreviewFragment = childFragmentManager.findFragmentByTag(
                TAG_TIMELINE_PREVIEW_FRAGMENT) as BookingTimelinePreviewFragment?
            if (timelinePreviewFragment == null) {
                timelinePreviewFragment = BookingTimelinePreviewFragment.newInstance(
                    bookingNumber, bookingDate, publicationCode)
                // commit is asynchronous, but the field already holds the new instance, so
                // resultLauncher can reach it at once.
                childFragmentManager.beginTransaction()
                    .replace(R.id.timelineFrameLayout, timelinePreviewFragment!!,
                        TAG_TIMELINE_PREVIEW_FRAGMENT)
                    .commit()
            }

            // Enable Open Timeline button
            timelinePreviewCard.visibility = View.VISIBLE
            // Passing the launcher and extra key lets the timeline screen report back to
            // resultLauncher, which reloads the preview.
            openTimelineCellButton.setOnClickListener {
                onTimelineDetailOpenAction(bookingNumber,
                    bookingDate,
                    publicationCode,
                    resultLauncher,
                    RESULT_EXTRA_PAYMENT_METHODS_RESULT)
            }
        } else {
            // Instantiation params are not valid, hide fragment
            timelinePreviewCard.visibility = View.GONE
        }
    }

    /**
     * A null booking gives false; otherwise the button is shown when the booking has flights or
     * buses.
     */
    private fun shouldShowTravelButton(booking: Booking?): Boolean {
        return when {
            booking == null -> false
            booking.hasFlights() -> true
            booking.hasBuses() -> true
            else -> false
        }
    }

    /**
     * Delegates to the injected navigator with this fragment as the origin, so the launched
     * screen's result returns through the given launcher.
     */
    private fun onTimelineDetailOpenAction(bookingNumber: Long, bookingDate: Date,
        publicationCode: String, resultLauncher: ActivityResultLauncher<Intent>,
        resultExtraPaymentMethodsResultKey: String) {
        myPortalNavigator.navigateToBookingTimeline(
            this, bookingNumber, bookingDate, publicationCode,
            resultLauncher, resultExtraPaymentMethodsResultKey)
    }

    /**
     * Records the tap for analytics, then opens the configured health and safety link for the
     * publication code in the in-app browser.
     */
    private fun openHealthAndSafety() {
        SundioAnalytics.trackOpenAction("H&SLink",
            "from bookingOverview",
            retrievePublicationCode(),
            retrieveBookingNumber())
        val healthAndSafetyLink = catalogConfigurations.getHealthAndSafetyLink(retrievePublicationCode())
        myPortalNavigator.navigateToInAppBrowser(requireContext(), healthAndSafetyLink)
    }
    // endregion

    //region Implementations
    interface OnBookingOverviewListener {
        /**
         * Called at the start of every showContent, including the one triggered by the update
         * button.
         */
        fun onBookingOverviewShowContent()
    }
    //endregion
}
