/*
 * Shows the ski region details for one booking: slope lengths or counts, lifts, heights, extras
 * and a map image. The booking number comes in through the fragment arguments and is handed to the
 * presenter, and the presenter then drives the screen through showLoading, showError,
 * showTapToRefreshError, showContent and showContentUpdated. Each SkiRegion is wrapped in a
 * SkiRegionDecorator, and the setup methods copy its values into views bound once in onCreateView.
 * The contentLoaded flag decides whether showContent rebuilds the views or only reveals them.
 * After each state change the options menu is invalidated, so the accommodation selector item can
 * be shown or hidden again.
 */
package com.alsavex.myportal.modules.slopemaps.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation
import com.alsavex.myportal.modules.bookings.presentation.adapters.AccommodationsBottomSheetAdapter
import com.alsavex.myportal.modules.slopemaps.domain.entities.SkiRegion
import com.alsavex.myportal.modules.slopemaps.presentation.components.BarView
import com.alsavex.myportal.modules.slopemaps.presentation.decorators.SkiRegionDecorator
import com.alsavex.myportal.modules.slopemaps.presentation.presenters.SlopeMapDetailPresenter
import com.alsavex.myportal.modules.slopemaps.presentation.views.SlopeMapDetailView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.uicommon.extensions.setImageTint
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheetList
import com.welriria.uicommon.mds.components.slideshow.MDSSlideShow

internal class SlopeMapDetailFragment : BaseMvpFragment<SlopeMapDetailPresenter, SlopeMapDetailView>(),
    SlopeMapDetailView {

    companion object {

        /**
         * Screen name reported to analytics once per fragment creation in onCreate.
         */
        private const val SCREEN_NAME = "SlopeMapDetail"

        /**
         * Argument key written by newInstance and read back by retrieveBookingNumber.
         */
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"

        /**
         * Use this factory to create the fragment; without the argument, retrieveBookingNumber
         * returns null and providePresenter throws on its non-null assertion.
         */
        fun newInstance(bookingNumber: Long) : SlopeMapDetailFragment {
            val fragment = SlopeMapDetailFragment()
            val args = Bundle()
            args.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var contentScroll: ScrollView
    private lateinit var slopesKmBlackText: CustomFontTextView
    private lateinit var slopesKmRedText: CustomFontTextView
    private lateinit var slopesKmBlueText: CustomFontTextView
    private lateinit var slopesKmGreenText: CustomFontTextView
    private lateinit var slopesKmTotalText: CustomFontTextView
    private lateinit var slopesKmBlackBar: BarView
    private lateinit var slopesKmRedBar: BarView
    private lateinit var slopesKmBlueBar: BarView
    private lateinit var slopesKmGreenBar: BarView
    private lateinit var liftGondolaImage: AppCompatImageView
    private lateinit var liftChairliftImage: AppCompatImageView
    private lateinit var liftDragliftImage: AppCompatImageView
    private lateinit var funparkImage: AppCompatImageView
    private lateinit var glaciersImage: AppCompatImageView
    private lateinit var countrySkiingKmImage: AppCompatImageView
    private lateinit var liftGondolaText: CustomFontTextView
    private lateinit var liftChairliftText: CustomFontTextView
    private lateinit var liftDragliftText: CustomFontTextView
    private lateinit var mountainHeightTopText: CustomFontTextView
    private lateinit var mountainHeightBottomText: CustomFontTextView
    private lateinit var funparkText: CustomFontTextView
    private lateinit var glaciersText: CustomFontTextView
    private lateinit var countrySkiingKmText: CustomFontTextView
    private lateinit var mapGallerySlider: MDSSlideShow
    private lateinit var imageMapLayout: RelativeLayout
    private lateinit var footerLayout: RelativeLayout
    private lateinit var footerText: CustomFontTextView
    /**
     * Built on the first tap of the selector item and reused after that, so the accommodation list
     * passed at that first tap is the one shown on later taps.
     */
    private var bottomSheetAccommodations: MDSBottomSheetList? = null
    private lateinit var loadingView: LoadingView
    /**
     * False means the next showContent call rebuilds every view from the region; true means it
     * only reveals the current content without animation. It is cleared by showContentUpdated and
     * changeAccommodation.
     */
    private var contentLoaded: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The booking number may be null here if the fragment was created without arguments.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME, bookingNumber = retrieveBookingNumber())
        // Needed so the framework calls onCreateOptionsMenu and the accommodation item can appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The inflated layout lives inside the LoadingView, which becomes the fragment root.
        // bindViews must run here, before any show* call touches the lateinit view fields.
        loadingView = LoadingView(requireContext()).apply {
            setContentView(R.layout.fragment_slope_map_detail)
            bindViews(this)
        }
        return loadingView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.multi_accommodation_menu, menu)
        // Visibility of the selector item depends on the presenter, so the presenter must be ready
        // whenever the menu is built or invalidated.
        setupMenu(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returns true only for the selector item, leaving every other item unhandled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.selectAccommodation -> {
                showAccommodationSelector()
                true
            }
            else -> false
        }
    }

    override fun providePresenter(): SlopeMapDetailPresenter {
        val myPortalConfig = MyPortalConfig(requireContext())
        return SlopeMapDetailPresenter(
            myPortalConfig.appContext,
            myPortalConfig.myPortalNavigator,
            retrieveBookingNumber()!!,
            DefaultDispatcherProvider
        )
    }

    override fun showLoading() {
        loadingView.showLoading()
    }

    override fun showError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showDefaultError()
        // Invalidates the menu so the selector item is evaluated again in the error state.
        refreshMenu()
    }

    override fun showTapToRefreshError(message: String) {
        loadingView.apply {
            setErrorText(message)
            showTapToRefreshError()
            // Tapping the error view asks the presenter to load the data again.
            setErrorClickListener { presenter.reload() }
        }
        refreshMenu()
    }

    /**
     * First call with a region: views are built, content is shown with animation, and the flag
     * becomes true. Later calls only reveal the existing views. The flag is set before the null
     * check, so a null region also marks content as loaded, even though only the error is shown.
     */
    override fun showContent(skiRegion: SkiRegion?) {
        // The update button is hidden on every call, including the one made from that button's own
        // click listener.
        loadingView.setUpdateAvailableButtonVisible(false)
        if (!contentLoaded) {
            contentLoaded = true
            if (skiRegion == null) loadingView.showDefaultError()
            else {
                setupView(skiRegion)
                loadingView.showContent()
            }
        } else loadingView.showContentNoAnimation()
        refreshMenu()
    }

    /**
     * New data is not drawn right away. Clearing the flag and showing the update button means a
     * tap calls showContent, which now rebuilds the views with this region and then scrolls back
     * to the top.
     */
    override fun showContentUpdated(skiRegion: SkiRegion?) {
        contentLoaded = false
        loadingView.apply {
            setUpdateAvailableButtonVisible(true)
            setUpdateAvailableButtonClickListener {
                showContent(skiRegion)
                contentScroll.scrollTo(0, 0)
            }
        }
        refreshMenu()
    }

    private fun bindViews(contentView: LoadingView) {
        contentScroll = contentView.findViewById(R.id.contentScroll)
        slopesKmBlackText = contentView.findViewById(R.id.slopesKmBlackText)
        slopesKmRedText = contentView.findViewById(R.id.slopesKmRedText)
        slopesKmBlueText = contentView.findViewById(R.id.slopesKmBlueText)
        slopesKmGreenText = contentView.findViewById(R.id.slopesKmGreenText)
        slopesKmTotalText = contentView.findViewById(R.id.slopesKmTotalText)
        slopesKmBlackBar = contentView.findViewById(R.id.slopesKmBlackBar)
        slopesKmRedBar = contentView.findViewById(R.id.slopesKmRedBar)
        slopesKmBlueBar = contentView.findViewById(R.id.slopesKmBlueBar)
        slopesKmGreenBar = contentView.findViewById(R.id.slopesKmGreenBar)
        liftGondolaImage = contentView.findViewById(R.id.liftGondolaImage)
        liftChairliftImage = contentView.findViewById(R.id.liftChairliftImage)
        liftDragliftImage = contentView.findViewById(R.id.liftDragliftImage)
        funparkImage = contentView.findViewById(R.id.funparkImage)
        glaciersImage = contentView.findViewById(R.id.glaciersImage)
        countrySkiingKmImage = contentView.findViewById(R.id.countrySkiingKmImage)
        liftGondolaText = contentView.findViewById(R.id.liftGondolaText)
        liftChairliftText = contentView.findViewById(R.id.liftChairliftText)
        liftDragliftText = contentView.findViewById(R.id.liftDragliftText)
        mountainHeightTopText = contentView.findViewById(R.id.mountainHeightTopText)
        mountainHeightBottomText = contentView.findViewById(R.id.mountainHeightBottomText)
        funparkText = contentView.findViewById(R.id.funparkText)
        glaciersText = contentView.findViewById(R.id.glaciersText)
        countrySkiingKmText = contentView.findViewById(R.id.countrySkiingKmText)
        mapGallerySlider = contentView.findViewById(R.id.mapGallerySlider)
        imageMapLayout = contentView.findViewById(R.id.imageMapLayout)
        footerLayout = contentView.findViewById(R.id.footerLayout)
        footerText = contentView.findViewById(R.id.footerText)
    }

    /**
     * Null when there are no arguments or no long value under the key.
     */
    private fun retrieveBookingNumber(): Long? = arguments?.getLongOrNull(BUNDLE_BOOKING_NUMBER)

    /**
     * Does nothing while the fragment is not attached to an activity.
     */
    private fun refreshMenu() {
        activity?.invalidateOptionsMenu()
    }

    private fun setupView(skiRegion: SkiRegion) {
        val skiRegionDecorator = SkiRegionDecorator(skiRegion)
        // Each section writes to its own views, so the order of these calls does not matter.
        setupMap(skiRegionDecorator)
        // Show slope lengths when known, otherwise fall back to slope counts
        if ((skiRegionDecorator.slopeMaxKm ?: 0) > 0)
            setupSlopesKm(skiRegionDecorator)
        else
            setupSlopesNr(skiRegionDecorator)
        setupLifts(skiRegionDecorator)
        setupExtraInfo(skiRegionDecorator)
    }

    private fun setupMap(skiRegionDecorator: SkiRegionDecorator) {
        // The footer stays hidden until the slideshow reports a successful image load.
        footerLayout.visibility = View.INVISIBLE
        val skiMaps = skiRegionDecorator.skiMaps
        val skiMapsTitles = skiRegionDecorator.skiMapsNames
        // Titles and image URLs are read by index and expected to line up, so index 0 of each
        // describes the same map.
        val skiMapsUrls = skiRegionDecorator.getSkiMapsImages(requireContext())
        // Null or empty map data hides the whole map section, and the slideshow is left
        // unconfigured.
        if (skiMaps.isNullOrEmpty()) {
            imageMapLayout.visibility = View.GONE
        }
        else {
            imageMapLayout.visibility = View.VISIBLE
            footerText.text = skiMapsTitles[0]
            val url = skiMapsUrls[0]
            mapGallerySlider.apply {
                showLoading = true
                placeholderResId = R.drawable.placeholder__generic__slopes
                // A tap on the slide passes all map titles and URLs to the presenter, not only the
                // one shown.
                onItemClickListener = object : MDSSlideShow.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        presenter.onImageSelected(requireContext(), skiMapsTitles, skiMapsUrls)
                    }
                }
                onItemLoadListener = object : MDSSlideShow.OnItemLoadListener {
                    override fun onItemLoaded(position: Int, success: Boolean) {
                        // Runs for each load result, so a failed load keeps the footer title
                        // hidden.
                        footerLayout.visibility = if (success) View.VISIBLE else View.INVISIBLE
                    }
                }
                // Only the first map is shown in the slideshow; the rest reach the presenter only
                // through the click listener.
                imageUrls = listOf(url)
            }
        }
    }

    /**
     * Reuses the km-named views for counts. Counts are written without a unit, and the bars use
     * count-based percentages.
     */
    private fun setupSlopesNr(skiRegionDecorator: SkiRegionDecorator) {
        slopesKmBlackText.text = skiRegionDecorator.slopesBlackNr.toString()
        slopesKmRedText.text = skiRegionDecorator.slopesRedNr.toString()
        slopesKmBlueText.text = skiRegionDecorator.slopesBlueNr.toString()
        slopesKmGreenText.text = skiRegionDecorator.slopesGreenNr.toString()
        slopesKmTotalText.text = skiRegionDecorator.slopesTotalNr.toString()
        slopesKmBlackBar.setPercent(skiRegionDecorator.slopesBlackNrPercent)
        slopesKmRedBar.setPercent(skiRegionDecorator.slopesRedNrPercent)
        slopesKmBlueBar.setPercent(skiRegionDecorator.slopesBlueNrPercent)
        slopesKmGreenBar.setPercent(skiRegionDecorator.slopesGreenNrPercent)
    }

    /**
     * Same views as setupSlopesNr, but with kilometre values plus a unit, and length-based
     * percentages.
     */
    private fun setupSlopesKm(skiRegionDecorator: SkiRegionDecorator) {
        slopesKmBlackText.text = getKmString(skiRegionDecorator.slopesBlackKm)
        slopesKmRedText.text = getKmString(skiRegionDecorator.slopesRedKm)
        slopesKmBlueText.text = getKmString(skiRegionDecorator.slopesBlueKm)
        slopesKmGreenText.text = getKmString(skiRegionDecorator.slopesGreenKm)
        slopesKmTotalText.text = getKmString(skiRegionDecorator.slopesTotalKm)
        slopesKmBlackBar.setPercent(skiRegionDecorator.slopesBlackKmPercent)
        slopesKmRedBar.setPercent(skiRegionDecorator.slopesRedKmPercent)
        slopesKmBlueBar.setPercent(skiRegionDecorator.slopesBlueKmPercent)
        slopesKmGreenBar.setPercent(skiRegionDecorator.slopesGreenKmPercent)
    }

    private fun setupLifts(skiRegionDecorator: SkiRegionDecorator) {

        // The decorator supplies a drawable resource id and a colour resource id for each lift
        // type.
        setImage(liftGondolaImage, skiRegionDecorator.gondolasIcon, skiRegionDecorator.gondolasIconColor)
        setImage(liftChairliftImage, skiRegionDecorator.chairliftsIcon, skiRegionDecorator.chairliftsIconColor)
        setImage(liftDragliftImage, skiRegionDecorator.dragliftsIcon, skiRegionDecorator.dragliftsIconColor)
        liftGondolaText.text = skiRegionDecorator.gondolasNumber.toString()
        liftChairliftText.text = skiRegionDecorator.chairliftsNumber.toString()
        liftDragliftText.text = skiRegionDecorator.dragliftsNumber.toString()
    }

    private fun setupExtraInfo(skiRegionDecorator: SkiRegionDecorator) {
        setImage(funparkImage, skiRegionDecorator.funparksIcon, skiRegionDecorator.funparksIconColor)
        setImage(glaciersImage, skiRegionDecorator.glaciersIcon, skiRegionDecorator.glaciersIconColor)
        setImage(countrySkiingKmImage, skiRegionDecorator.countrySkiingIcon, skiRegionDecorator.countrySkiingIconColor)
        mountainHeightTopText.text = getMetersString(skiRegionDecorator.heightTop)
        mountainHeightBottomText.text = getMetersString(skiRegionDecorator.heightBottom)
        funparkText.text = skiRegionDecorator.funparksNumber.toString()
        // The glacier count text is always hidden; only the glacier icon is set.
        glaciersText.visibility = View.GONE
        countrySkiingKmText.text = getKmString(skiRegionDecorator.countrySkiingKm)
    }

    /**
     * icon is a drawable resource id and iconColor a colour resource id; the colour is resolved
     * against the current context and applied as a tint.
     */
    private fun setImage(image: AppCompatImageView, icon: Int, iconColor: Int) {
        image.setImageDrawable(ResourcesCompat.getDrawable(resources, icon, null))
        image.setImageTint(ColorStateListSpecs(ContextCompat.getColor(requireContext(), iconColor)))
    }

    /**
     * Builds the value, a space and the meter abbreviation string; a null value goes through
     * getOrDefault instead of toString.
     */
    private fun getMetersString(value: Int?): String = "${value?.toString().getOrDefault()} ${getString(R.string.generic_meter_abbreviation)}"

    /**
     * Same pattern as getMetersString, with the kilometre abbreviation.
     */
    private fun getKmString(value: Int?): String = "${value?.toString().getOrDefault()} ${getString(R.string.generic_kilometer_abbreviation)}"

    private fun showAccommodationSelector() {
        // A null or empty list from the presenter leaves the tap with no effect.
        presenter.getAccommodations()?.let { accommodations ->
            if (accommodations.isNotEmpty()) {
                // The sheet is created only once; later taps show the same instance.
                if (bottomSheetAccommodations == null) initAccommodationsSelector(accommodations)
                bottomSheetAccommodations?.show()
            }
        }
    }

    private fun initAccommodationsSelector(accommodations: List<Accommodation>) {
        bottomSheetAccommodations = MDSBottomSheetList(
            requireContext(),
            AccommodationsBottomSheetAdapter(accommodations, getString(R.string.bookings_location_selector_title)) {
                // The sheet is closed before the change, so the reload runs with the sheet already
                // dismissed.
                bottomSheetAccommodations?.dismiss()
                changeAccommodation(it)
            }
        )
    }

    private fun changeAccommodation(newAccommodation: Accommodation) {
        // Clearing the flag makes the next showContent rebuild the views for the new
        // accommodation, and the scroll starts again at the top.
        contentLoaded = false
        contentScroll.scrollTo(0, 0)
        presenter.changeAccommodation(newAccommodation)
    }

    private fun setupMenu(menu: Menu) {
        presenter.isMultiAccommodationBooking().let { isMultiBooking ->
            showMultiAccoMenuItem(menu, isMultiBooking)
        }
    }

    private fun showMultiAccoMenuItem(menu: Menu?, enable: Boolean) {
        // Does nothing if the menu or the item is absent.
        menu?.findItem(R.id.selectAccommodation)?.isVisible = enable
    }
}
