/*
 * Runs a packages quick search screen by watching the view model's state and redrawing the season
 * selector, background, filter fields and results button for each state. User input leaves through
 * click listeners, bottom sheets and activity-result launchers as view model calls such as
 * publicationCodeChanged, destinationChanged or dateChanged. The view model answers with a new
 * state, which comes back through setupView. The host activity builds the toolbar icon and the
 * loader, retry and zero-results dialogs through QuickSearchFragmentListener, and this fragment
 * keeps the returned dialogs only so the next state can dismiss them. Most field clicks act only
 * while the current state is Success, checked through ifSuccessState.
 */
package com.welriria.packages.search.presentation.fragments

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.viewModels
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.exception.NetworkConnectionException
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.utils.DateUtils
import com.welriria.core.utils.StatusBarUtils
import com.welriria.packages.PackagesNavigator
import com.welriria.packages.R
import com.welriria.packages.configurations.PackagesConfigurations
import com.welriria.packages.search.domain.entities.DateFlexibility
import com.welriria.packages.search.domain.entities.ParticipantStage
import com.welriria.packages.search.domain.entities.Search
import com.welriria.packages.search.domain.entities.SearchFilter
import com.welriria.packages.search.domain.entities.SearchFilterOption
import com.welriria.packages.search.domain.entities.SearchRequest
import com.welriria.packages.search.domain.mappers.DateFlexibilityToStringDateMapper
import com.welriria.packages.search.domain.mappers.ParticipantStageToStringDateMapper
import com.welriria.packages.search.presentation.activities.SearchDateSelectorActivity
import com.welriria.packages.search.presentation.activities.SearchDestinationSelectorActivity
import com.welriria.packages.search.presentation.adapters.DurationSelectorAdapter
import com.welriria.packages.search.presentation.adapters.PublicationCodeSelectorAdapter
import com.welriria.packages.search.presentation.configurations.QuickSearchConfig
import com.welriria.packages.search.presentation.decorators.TransportTypeSearchFilterDecorator
import com.welriria.packages.search.presentation.viewmodels.QuickSearchViewModel
import com.welriria.packages.search.presentation.viewmodels.QuickSearchViewModelFactory
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSEditTextButton
import com.welriria.uicommon.mds.components.MDSFloatingLoader
import com.welriria.uicommon.mds.components.MDSNavigationBar
import com.welriria.uicommon.mds.components.MDSUnderlinedButton
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheetFragment
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheetList
import java.text.NumberFormat
import java.util.concurrent.atomic.AtomicBoolean
import org.kodein.di.generic.instance
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * The host activity should implement QuickSearchFragmentListener. Without it, the toolbar
 * navigation icon and all three dialogs are skipped without error, while the rest of the screen
 * still works.
 */
class QuickSearchFragment : BaseFragment() {

    companion object {
        private const val SCREEN_NAME = "PackagesQuickSearch"
        private const val BOTTOM_SHEET_TRANSPORT_TYPE_TAG = "BOTTOM_SHEET_TRANSPORT_TYPE_TAG"
        private const val BOTTOM_SHEET_PARTY_COMPOSITION_TAG = "BOTTOM_SHEET_PARTY_COMPOSITION_TAG"

        /**
         * Day number followed by the short month name in the user's locale. setupDates uses it for
         * single-day and multiple-day flexibility.
         */
        private const val DAY_OF_MONTH_WITH_MONTH_SHORT_PATTERN = "d MMM"
        /**
         * Full month name only, used when the flexibility is AllMonth.
         */
        private const val FULL_MONTH_PATTERN = "MMMM"

        /**
         * Takes no arguments because every input comes from injection or from the view model.
         */
        fun newInstance() = QuickSearchFragment()
    }

    // region Attributes
    private val userCatalog by instance<UserCatalog>("DI_CONFIGURATIONS_USER_CATALOG")
    /**
     * Resolved by tag through Kodein on first access, like the other injected members next to it.
     */
    private val navigator by instance<PackagesNavigator>("DI_PACKAGES_MODULE_NAVIGATOR")
    private val catalogConfigurations by instance<CatalogConfigurations>("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")
    private val packagesConfigurations by instance<PackagesConfigurations>("DI_PACKAGES_MODULE_CONFIGURATIONS")
    /**
     * Set in onAttach only when the host implements the interface; otherwise it stays null.
     * onAttach runs before onCreateView, so the value is already known when initControls reads it.
     */
    private var activityListener: QuickSearchFragmentListener? = null
    // view model
    private val viewModel by viewModels<QuickSearchViewModel> {
        // The factory runs on the first access to viewModel. That access happens in onCreate,
        // after attach, so requireActivity has an activity to return.
        QuickSearchViewModelFactory(requireActivity().application, userCatalog, catalogConfigurations, packagesConfigurations)
    }
    /**
     * The last state that setupView rendered. A Loading state reads it to tell whether the screen
     * is recovering from a full-screen network error.
     */
    private var previousState: QuickSearchViewModel.State? = null
    // dialogs
    private var partyCompositionSelectorBottomSheet: MDSBottomSheetFragment? = null
    /**
     * Kept so that applyTransportTypeFilters and dismissTransportType can close the sheet opened
     * from the selector.
     */
    private var transportTypeSelectorBottomSheet: MDSBottomSheetFragment? = null
    /**
     * The three dialogs below come from the host activity and are held only so setupView can
     * dismiss them before drawing the next state.
     */
    private var floatingLoader: MDSFloatingLoader? = null
    private var retryDialog: MDSAlert? = null
    private var zeroResultsDialog: MDSAlert? = null
    // lists
    private val publicationCodeSelectorAdapter = PublicationCodeSelectorAdapter()
    /**
     * Built in initControls around the adapter above; its items are refilled on every render by
     * setupPublicationCodeSelector.
     */
    private var publicationCodeSelectorDialog: MDSBottomSheetList? = null
    private val durationSelectorRecyclerViewAdapter = DurationSelectorAdapter()
    /**
     * Built in initControls. setupDuration refills its adapter with all duration options on every
     * render.
     */
    private var durationSelectorDialog: MDSBottomSheetList? = null
    /**
     * Wraps the inflated layout and switches between the loading, error and content views for the
     * whole screen.
     */
    private lateinit var loadingView: LoadingView
    // views
    private lateinit var scrollView: ScrollView
    private lateinit var mainQuickSearchFragmentRootLayout: ViewGroup
    private lateinit var quickSearchFragmentToolbar: MDSNavigationBar
    private lateinit var backgroundImage: ImageSwitcher
    private lateinit var publicationCodeSelector: MDSUnderlinedButton
    private lateinit var transportTypeSelector: MDSUnderlinedButton
    private lateinit var participantsSelector: MDSUnderlinedButton
    private lateinit var destinationSelector: MDSEditTextButton
    private lateinit var dateSelector: MDSEditTextButton
    private lateinit var durationSelector: MDSEditTextButton
    private lateinit var showResultsButton: MDSButton
    private lateinit var sloganText: TextView
    // atomicBooleans
    private val quickSearchFragmentToolbarPaddingAdded = AtomicBoolean(false)
    // animations
    private val backgroundImageInAnim: AlphaAnimation by lazy {
        // Fades from transparent to opaque while slowing down. It is lazy because requireContext
        // needs an attached fragment, and it is only set on the switcher once a background is
        // already showing.
        AlphaAnimation(0f, 1f).apply {
            interpolator = DecelerateInterpolator()
            // Reads the same duration resource as the fade-out, so old and new backgrounds
            // cross-fade in step.
            duration = requireContext().resources.getInteger(R.integer.m_integer__screen_quick_search__screen_background_fade_animation_time).toLong()
        }
    }
    /**
     * Mirror of the fade-in: goes from opaque to transparent while speeding up.
     */
    private val backgroundImageOutAnim: AlphaAnimation by lazy {
        AlphaAnimation(1f, 0f).apply {
            interpolator = AccelerateInterpolator()
            duration = requireContext().resources.getInteger(R.integer.m_integer__screen_quick_search__screen_background_fade_animation_time).toLong()
        }
    }
    // mappers
    // lower value means the transport type icon is preferred
    private val transportTypeSortingByIconPriority: (SearchFilterOption) -> Int = { option ->
        when {
            // Lower values win in minByOrNull. For options car, bus and flight, flight scores 0
            // and is chosen; with only car and bus, bus scores 1 and is chosen. Matching ignores
            // case.
            option.value.equals("flight", ignoreCase = true) -> 0
            option.value.equals("bus", ignoreCase = true) -> 1
            else -> 2
        }
    }
    /**
     * A null option, which happens when there are no transport types, matches neither test and
     * falls through to the car icon. Any value other than flight or bus also gets the car icon.
     */
    private val transportTypeFilterOptionToIconDrawableResMapper: (SearchFilterOption?) -> Int = { option ->
        when {
            option?.value.equals("flight", ignoreCase = true) -> R.drawable.m_icon__plane
            option?.value.equals("bus", ignoreCase = true) -> R.drawable.m_icon__bus
            else -> R.drawable.m_icon__car
        }
    }
    // results
    private val openDestinationSelectorResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Result codes other than the two below leave the destination unchanged.
        when (it.resultCode) {
            // A changed destination without the extra is ignored.
            SearchDestinationSelectorActivity.RESULT_DESTINATION_CHANGED -> {
                it.data?.extras?.getString(SearchDestinationSelectorActivity.RESULT_DESTINATION_SELECTED)?.let {
                    viewModel.destinationChanged(it)
                }
            }
            SearchDestinationSelectorActivity.RESULT_ALL_DESTINATIONS_SELECTED -> {
                // Choosing all destinations clears the filter, the same as clearing the
                // destination field's text.
                viewModel.destinationChanged(null)
            }
        }
    }
    private val openDateSelectorResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Only RESULT_DATE_CHANGED updates the date; any other result leaves the selection as it was.
        if (it.resultCode == SearchDateSelectorActivity.RESULT_DATE_CHANGED) {
            // The date becomes null if its extra is missing or is not a LocalDate. A missing
            // flexibility extra is passed to reverseMap as an empty string.
            val mapper = DateFlexibilityToStringDateMapper()
            val date = it.data?.getSerializableExtra(SearchDateSelectorActivity.RESULT_EXTRA_DATE_SELECTED) as? LocalDate
            val dateFlexibility = mapper.reverseMap(it.data?.getStringExtra(SearchDateSelectorActivity.RESULT_EXTRA_FLEXIBILITY_SELECTED).orEmpty())
            viewModel.dateChanged(date, dateFlexibility)
        }
    }
    // endregion

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracked on each onCreate, so a fragment recreated after a configuration change counts as
        // a new visit.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)

        // Bound to the fragment's lifecycle rather than the view's. LiveData delivers only once
        // the owner is started, which is after onCreateView has bound the views, so setupView
        // never touches an unbound view. Null states are ignored.
        viewModel.state.observe(this) {
            it?.let { state ->
                setupView(state)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A new LoadingView is made for each created view. It shows loading without animation
        // until the first state arrives.
        loadingView = LoadingView(requireContext())
        loadingView.setContentView(R.layout.fragment_quick_search)
        loadingView.showLoadingNoAnimation()
        // bindViews must run before initControls, because initControls reads the lateinit views it
        // assigns.
        bindViews(loadingView)
        initControls()
        return loadingView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves the listener null, rather than throwing, when the host does not
        // implement the interface.
        activityListener = context as? QuickSearchFragmentListener
    }
    // endregion

    // region Public methods
    fun onRetryDialogRetryClick() {
        // The retry dialog and the full error screen's click both lead to the same reload.
        viewModel.reload()
    }

    fun onRetryDialogCancelClick() {
        // Cancelling the retry asks the view model to restore the search instead of reloading.
        viewModel.restoreSearch()
    }

    fun onZeroResultsDialogLinkClick() {
        // Does nothing outside Success. It also does nothing when the configuration has no
        // alternative link for the current publication code.
        ifSuccessState {
            val publicationCode = it.searchValues.searchRequest.publicationCode
            val link = packagesConfigurations.getQuickSearchAlternativeResultLink(publicationCode)
            link?.let { navigator.navigateToInAppBrowser(requireContext(), it) }
        }
    }
    // endregion

    // region Private methods
    private fun bindViews(view: LoadingView) {
        // Looked up on the LoadingView, which holds the inflated layout.
        mainQuickSearchFragmentRootLayout = view.findViewById(R.id.mainQuickSearchFragmentRootLayout)
        quickSearchFragmentToolbar = view.findViewById(R.id.quickSearchFragmentToolbar)
        backgroundImage = view.findViewById(R.id.backgroundImage)
        publicationCodeSelector = view.findViewById(R.id.publicationCodeSelector)
        transportTypeSelector = view.findViewById(R.id.transportTypeSelector)
        participantsSelector = view.findViewById(R.id.participantsSelector)
        destinationSelector = view.findViewById(R.id.destinationSelector)
        durationSelector = view.findViewById(R.id.durationSelector)
        dateSelector = view.findViewById(R.id.dateSelector)
        showResultsButton = view.findViewById(R.id.showResultsButton)
        sloganText = view.findViewById(R.id.sloganText)
        scrollView = view.findViewById(R.id.scrollView)
    }

    private fun initControls() {
        // status bar
        StatusBarUtils.statusBarHeightFromInsets(mainQuickSearchFragmentRootLayout) { statusBarHeight ->
            setupQuickSearchFragmentToolbar(statusBarHeight)
        }
        // Two sources may report the status bar height. Both feed setupQuickSearchFragmentToolbar,
        // whose flag makes sure the toolbar margin is added only once.
        activity?.window?.let {
            StatusBarUtils.statusBarHeightFromDisplayFrame(it) { statusBarHeight ->
                setupQuickSearchFragmentToolbar(statusBarHeight)
            }
        }
        // toolbar
        activityListener?.apply {
            // mutate keeps the progress change from reaching other users of the same drawable
            // state. A progress of 0 draws the three-line form, and the icon is then copied into a
            // bitmap so the toolbar keeps that look.
            val drawable = toolbarNavigationIcon.mutate()
            (drawable as? DrawerArrowDrawable)?.progress = 0f
            val bitmap = drawable.toBitmap()
            val bitmapDrawable = BitmapDrawable(resources, bitmap)
            quickSearchFragmentToolbar.setNavigationIcon(bitmapDrawable)
            // The listener is read again at click time instead of being captured from the apply
            // receiver.
            quickSearchFragmentToolbar.setNavigationOnClickListener { this@QuickSearchFragment.activityListener?.quickSearchToolbarNavigationIconClicked() }
        }
        // bottom sheets
        publicationCodeSelectorDialog = MDSBottomSheetList(requireContext(), publicationCodeSelectorAdapter).apply {
            // On pick, the season is tracked first, then the view model gets the item's
            // publication code, and then the sheet closes.
            publicationCodeSelectorAdapter.itemClickListener = {
                trackSelectedSeason(it.catalogType)
                viewModel.publicationCodeChanged(it.publicationCode)
                dismiss()
            }
        }
        durationSelectorDialog = MDSBottomSheetList(requireContext(), durationSelectorRecyclerViewAdapter).apply {
            // The chosen option's value string goes to the view model, and clearing the field
            // sends null instead.
            durationSelectorRecyclerViewAdapter.itemClickListener = {
                viewModel.durationChanged(it.value)
                dismiss()
            }
        }
        // image switcher
        backgroundImage.apply {
            // The switcher starts with no animations, so the first background appears at once.
            // setupPublicationCode adds the fades once a catalog type tag exists.
            inAnimation = null
            outAnimation = null
            // Creates the child ImageViews the switcher alternates between; each fills the frame
            // and is center-cropped.
            setFactory {
                return@setFactory ImageView(requireContext()).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            }
        }
        // selectors
        publicationCodeSelector.setOnClickListener {
            // Not wrapped in ifSuccessState, but enableAllFields disables this selector in every
            // state except Success.
            publicationCodeSelectorDialog?.show()
        }
        transportTypeSelector.setOnClickListener {
            ifSuccessState {
                // A new sheet is built on each click around the navigator's fragment for the
                // current publication code. The field keeps only the latest sheet for dismissal.
                transportTypeSelectorBottomSheet = MDSBottomSheetFragment(navigator.provideSearchTransportTypeSelectorFragment(it.searchValues.searchRequest.publicationCode))
                transportTypeSelectorBottomSheet?.show(parentFragmentManager, BOTTOM_SHEET_TRANSPORT_TYPE_TAG)
            }
        }
        participantsSelector.setOnClickListener {
            ifSuccessState {
                partyCompositionSelectorBottomSheet = MDSBottomSheetFragment(navigator.provideSearchPartyCompositionSelectorFragment(it.searchValues.searchRequest.publicationCode))
                partyCompositionSelectorBottomSheet?.show(parentFragmentManager, BOTTOM_SHEET_PARTY_COMPOSITION_TAG)
            }
        }
        destinationSelector.setOnClickListener {
            ifSuccessState {
                // The chosen destination comes back through openDestinationSelectorResultLauncher
                // rather than through a return value.
                navigator.navigateToSearchDestinationSelectorForResult(this, openDestinationSelectorResultLauncher,
                        it.searchValues.searchRequest.publicationCode)
            }
        }
        // Clearing the text has the same effect as picking all destinations.
        destinationSelector.setOnTextClearedListener {
            viewModel.destinationChanged(null)
        }
        // The picked date and flexibility return through openDateSelectorResultLauncher.
        dateSelector.setOnClickListener {
            ifSuccessState {
                navigator.navigateToSearchDateSelectorForResult(this, openDateSelectorResultLauncher, it.searchValues.searchRequest.publicationCode)
            }
        }
        // Clears date and flexibility together. setupDates shows empty text when either one is
        // null.
        dateSelector.setOnTextClearedListener {
            viewModel.dateChanged(null, null)
        }
        durationSelector.setOnClickListener {
            durationSelectorDialog?.show()
        }
        durationSelector.setOnTextClearedListener {
            viewModel.durationChanged(null)
        }
        // Uses the website link held in the current Success state, so it always opens the results
        // of the search shown on screen.
        showResultsButton.setOnClickListener {
            ifSuccessState {
                trackShowResults(it.searchValues.searchRequest.publicationCode)
                navigator.navigateToInAppBrowser(requireContext(), it.searchValues.searchWebsiteLink)
            }
        }
    }

    private fun setupView(state: QuickSearchViewModel.State) {
        // Closes every dialog first, so only the dialog that fits the new state stays visible.
        floatingLoader?.dismiss()
        retryDialog?.dismiss()
        zeroResultsDialog?.dismiss()
        when (state) {
            QuickSearchViewModel.State.InitialLoading -> {
                setupFullLoadingScreen()
            }
            is QuickSearchViewModel.State.Error -> {
                setupFullErrorScreen(state.exception)
            }
            is QuickSearchViewModel.State.Loading -> when {
                // The full error screen stays up after a network SearchError, so the next load
                // covers the whole screen rather than showing content that was hidden.
                previousState is QuickSearchViewModel.State.SearchError &&
                        (previousState as QuickSearchViewModel.State.SearchError).exception.isNetworkConnection() ->
                    setupFullLoadingScreen()
                // A season change shows a floating loader over the previous values. Any other
                // change shows a spinner inside the results button.
                state.publicationCodeChanged() -> setupFloatingLoadingSuccessScreen(state)
                else -> setupButtonLoadingSuccessScreen(state)
            }
            is QuickSearchViewModel.State.Success -> {
                setupSuccessScreen(state)
            }
            is QuickSearchViewModel.State.SearchError -> when {
                // Network failures replace the whole screen with an error. Other search failures
                // keep the content and show a retry dialog.
                state.exception.isNetworkConnection() -> setupFullErrorScreen(state.exception)
                else -> setupRetryDialogSuccessScreen(state)
            }
        }.exhaustive
        // Recorded after rendering, so the Loading branch above compares against the state drawn
        // just before.
        previousState = state
    }

    private fun setupFullLoadingScreen() {
        loadingView.showLoading()
    }

    private fun setupFullErrorScreen(exception: Exception) {
        val errorMessageFactory = DefaultErrorMessageFactory()
        // The factory turns the exception into a localized message; the error view's click then
        // asks for a full reload.
        val errorMessage = errorMessageFactory.create(requireContext(), exception).message
        loadingView.setErrorText(errorMessage)
        loadingView.showError(exception)
        loadingView.setErrorClickListener { viewModel.reload() }
    }

    private fun setupFloatingLoadingSuccessScreen(state: QuickSearchViewModel.State.Loading) {
        // While the season changes, the fields still show the previous search with its own
        // request, and they are all disabled.
        setupPublicationCode(state.previousSearchValues.catalogType, state.allConfigs)
        setupFieldsFromSearch(state.previousSearchValues.search, state.previousSearchValues.searchRequest)
        searchButtonShowResults(state.previousSearchValues.search.total)
        enableAllFields(false)

        loadingView.showContent()
        showFloatingLoading()
    }

    private fun setupButtonLoadingSuccessScreen(state: QuickSearchViewModel.State.Loading) {
        // Takes the catalog type from the pending state but looks the pending request's values up
        // in the last search's options. The user's new choice therefore appears at once while the
        // total loads.
        setupPublicationCode(state.catalogType, state.allConfigs)
        setupFieldsFromSearchRequest(state.previousSearchValues.search, state.searchRequest)
        searchButtonShowLoading()
        enableAllFields(false)

        loadingView.showContent()
    }

    private fun setupRetryDialogSuccessScreen(state: QuickSearchViewModel.State.SearchError) {
        setupPublicationCode(state.previousSearchValues.catalogType, state.allConfigs)
        // After a failed season change, the fields use the previous search's selected options,
        // with dates taken from the failed request. After any other failure, they use the failed
        // request's values.
        if (state.publicationCodeChanged()) setupFieldsFromSearch(state.previousSearchValues.search, state.searchRequest)
        else setupFieldsFromSearchRequest(state.previousSearchValues.search, state.searchRequest)
        searchButtonShowResults(state.previousSearchValues.search.total)
        enableAllFields(false)

        loadingView.showContent()
        showRetryDialog(state.exception)
    }

    private fun setupSuccessScreen(state: QuickSearchViewModel.State.Success) {
        // Comparing with true makes a null result count as not restored. When it is true, the
        // zero-results dialog opens and is tracked against the previous request's publication
        // code.
        val didRestoreSearch = state.searchRestored.consume() == true
        if (didRestoreSearch) {
            trackSearchWithZeroResults(state.previousSearchValues?.searchRequest?.publicationCode)
            showZeroResultsDialog()
        }
        setupPublicationCode(state.searchValues.catalogType, state.allConfigs)
        setupFieldsFromSearch(state.searchValues.search, state.searchValues.searchRequest)
        searchButtonShowResults(state.searchValues.search.total)
        // Only this state enables the fields, which together with ifSuccessState confines user
        // input to Success.
        enableAllFields(true)

        loadingView.showContent()
    }

    /**
     * Reads every field except dates from the search's selected filter options. Dates always come
     * from the request.
     */
    private fun setupFieldsFromSearch(search: Search, searchRequest: SearchRequest) {
        setupTransportTypes(search)
        setupParticipants(search)
        setupDestination(search)
        setupDates(searchRequest)
        setupDuration(search)
    }

    /**
     * Looks up each request value among the given search's options, so captions exist even before
     * a search with that request has returned.
     */
    private fun setupFieldsFromSearchRequest(lastSearch: Search, searchRequest: SearchRequest) {
        setupTransportTypes(lastSearch, searchRequest.transportTypes)
        setupParticipants(lastSearch, searchRequest.participants)
        setupDestination(lastSearch, searchRequest)
        setupDates(searchRequest)
        setupDuration(lastSearch, searchRequest)
    }

    private fun setupPublicationCode(selectedCatalogType: CatalogConfigurations.CatalogType, allConfigs: List<QuickSearchConfig>) {
        setupPublicationCodeSelector(selectedCatalogType, allConfigs)
        // animate the background change only once a background has already been set
        if (backgroundImage.hasCatalogTypeTag()) {
            backgroundImage.inAnimation = backgroundImageInAnim
            backgroundImage.outAnimation = backgroundImageOutAnim
        }
        when (selectedCatalogType) {
            CatalogConfigurations.CatalogType.SUMMER -> {
                sloganText.text = getString(R.string.packages_quick_search_slogan_summer)
                // The image is set only when the tag differs. Drawing the same season again
                // neither reloads the image nor restarts the fade.
                if (!backgroundImage.hasTag(selectedCatalogType)) {
                    // load default resource
                    backgroundImage.setImageResource(R.drawable.m_drawable__screen_quick_search__screen_background_summer)
                    backgroundImage.tag = selectedCatalogType
                }
            }
            CatalogConfigurations.CatalogType.WINTER -> {
                sloganText.text = getString(R.string.packages_quick_search_slogan_winter)
                if (!backgroundImage.hasTag(selectedCatalogType)) {
                    // load default resource
                    backgroundImage.setImageResource(R.drawable.m_drawable__screen_quick_search__screen_background_winter)
                    backgroundImage.tag = selectedCatalogType
                }
            }
            else -> Unit
        }
    }

    private fun setupPublicationCodeSelector(selectedCatalogType: CatalogConfigurations.CatalogType, allConfigs: List<QuickSearchConfig>) {
        when {
            // With exactly one config the selector is hidden. Any other count shows it, and the
            // adapter receives the list built below.
            allConfigs.size == 1 -> {
                // only one season available, hide the selector
                publicationCodeSelector.visibility = View.GONE
            }
            else -> {
                publicationCodeSelector.visibility = View.VISIBLE
                // set left selector content
                when (selectedCatalogType) {
                    CatalogConfigurations.CatalogType.SUMMER -> {
                        publicationCodeSelector.setLeftText(getString(R.string.packages_quick_search_selector_summer))
                        publicationCodeSelector.setLeftIconDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.m_icon__sun))
                        publicationCodeSelector.isLeftIconVisible = true
                    }
                    CatalogConfigurations.CatalogType.WINTER -> {
                        publicationCodeSelector.setLeftText(getString(R.string.packages_quick_search_selector_winter))
                        publicationCodeSelector.setLeftIconDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.m_icon__mountain))
                        publicationCodeSelector.isLeftIconVisible = true
                    }
                    else -> Unit
                }
                // setup adapter with all items
                val items = arrayListOf<PublicationCodeSelectorAdapter.Item>()
                // Configs whose catalog type is neither summer nor winter produce no item.
                allConfigs.forEach {
                    when (val catalogType = it.catalogType) {
                        CatalogConfigurations.CatalogType.SUMMER -> {
                            items.add(PublicationCodeSelectorAdapter.Item(
                                    catalogType = CatalogConfigurations.CatalogType.SUMMER,
                                    publicationCode = it.defaultSearchRequest.publicationCode,
                                    title = getString(R.string.packages_quick_search_selector_summer),
                                    icon = R.drawable.m_icon__sun
                            ))
                        }
                        CatalogConfigurations.CatalogType.WINTER -> {
                            items.add(PublicationCodeSelectorAdapter.Item(
                                    catalogType = CatalogConfigurations.CatalogType.WINTER,
                                    publicationCode = it.defaultSearchRequest.publicationCode,
                                    title = getString(R.string.packages_quick_search_selector_winter),
                                    icon = R.drawable.m_icon__mountain
                            ))
                        }
                        else -> Unit
                    }
                }
                // Sorting by enum value follows the declaration order of CatalogType, so the list
                // order stays the same whatever order allConfigs arrives in.
                publicationCodeSelectorAdapter.data = items
                        .sortedBy { it.catalogType }
                publicationCodeSelectorAdapter.title = getString(R.string.packages_quick_search_selector_publication_title)
            }
        }
    }

    private fun setupParticipants(search: Search, filterValues: List<ParticipantStage>? = null) {
        val mapper = ParticipantStageToStringDateMapper(DateUtils.today)
        // The request's stages are used when given. Otherwise the selected option values are
        // mapped back to stages using today's date, and values that do not map are dropped.
        val mappedParticipantValues = filterValues ?: search.getSelectedFilterOptions(SearchFilter.Type.PARTICIPANTS).mapNotNull { mapper.reverseMap(it.value) }
        val onlyAdults = mappedParticipantValues.all { it == ParticipantStage.ADULT }
        val nParticipants = mappedParticipantValues.count()
        val text = when {
            // For example, two adults gives the adults plural with count 2. Two adults and one
            // child fail the all-adults check and give the participants text with count 3.
            onlyAdults -> resources.getQuantityString(R.plurals.packages_quick_search_participants_adults, nParticipants, nParticipants)
            nParticipants > 0 -> getString(R.string.packages_quick_search_participants_participants, nParticipants)
            else -> "-"
        }
        participantsSelector.setLeftText(text)
    }

    private fun setupTransportTypes(search: Search, filterValues: List<String>? = null) {
        val allTransportTypes = search.getFilterOptions(SearchFilter.Type.TRANSPORT_TYPE)
        // Request values are matched to options ignoring case. For options bus, flight and car
        // with request BUS and car, the result is bus and car. An empty request list gives an
        // empty selection and does not fall back to the selected options.
        val transportTypes = filterValues?.let { allTransportTypes.filter { option -> filterValues.any { value -> value.equals(option.value, ignoreCase = true) } } } ?: search.getSelectedFilterOptions(SearchFilter.Type.TRANSPORT_TYPE)
        val allTypesOfIconTransportType = allTransportTypes.minByOrNull(transportTypeSortingByIconPriority)
        // The option with the best icon priority is used for the caption. In the example above,
        // bus is shown with the bus icon and the right text becomes " +1".
        val minTransportType = transportTypes.minByOrNull(transportTypeSortingByIconPriority)
        val text = minTransportType?.let {
            val caption = TransportTypeSearchFilterDecorator(requireContext(), minTransportType).caption
            caption to transportTypeFilterOptionToIconDrawableResMapper(minTransportType)
        } ?: run {
            val caption = getString(R.string.packages_quick_search_transport_type_all)
            // With nothing selected, the text shows the all-types caption together with the best
            // icon among every option, for example the plane whenever flight is offered.
            caption to transportTypeFilterOptionToIconDrawableResMapper(allTypesOfIconTransportType)
        }
        val plusTypes = if (transportTypes.size > 1) " +${transportTypes.size - 1}" else ""
        // The selector is hidden when the search offers no transport types at all.
        transportTypeSelector.visibility = if (allTransportTypes.isNullOrEmpty()) View.GONE else View.VISIBLE
        transportTypeSelector.setLeftIconDrawable(ContextCompat.getDrawable(requireContext(), text.second))
        transportTypeSelector.isLeftIconVisible = true
        transportTypeSelector.setLeftText(text.first)
        transportTypeSelector.setRightText(plusTypes)
    }

    private fun setupDestination(search: Search, searchRequest: SearchRequest? = null) {
        val destinationValue = if (searchRequest != null) {
            // The request's destination must equal an option value exactly, case included. With no
            // match, or no destination, the field becomes empty.
            search.getFilterOptions(SearchFilter.Type.DESTINATION).firstOrNull { option -> option.value == searchRequest.destination }
        } else {
            search.getSelectedFilterOptions(SearchFilter.Type.DESTINATION).firstOrNull()
        }
        destinationSelector.text = destinationValue?.caption.orEmpty()
    }

    private fun setupDates(searchRequest: SearchRequest) {
        val date = searchRequest.departureDate
        val flexibility = searchRequest.departureFlexibility
        val dateTimeFormatter = DateTimeFormatter.ofPattern(DAY_OF_MONTH_WITH_MONTH_SHORT_PATTERN, userCatalog.getCurrentLocale())
        val monthFormatter = DateTimeFormatter.ofPattern(FULL_MONTH_PATTERN, userCatalog.getCurrentLocale())
        // Text appears only when both date and flexibility are present; otherwise the field is
        // empty.
        val dateString = if (date == null || flexibility == null) {
            ""
        } else {
            when (flexibility) {
                DateFlexibility.SingleDay -> {
                    date.format(dateTimeFormatter).capitalize()
                }
                is DateFlexibility.MultipleDays -> {
                    // With a flexibility of 3 days, the text is the formatted day and month, then
                    // " ±3 ", then the days plural chosen for 3. The first letter is capitalized
                    // because some locales write month names in lower case.
                    date.format(dateTimeFormatter).capitalize() + " \u00b1${flexibility.numOfDays} " +
                            resources.getQuantityString(R.plurals.packages_flexibility_days, flexibility.numOfDays.toInt())
                }
                DateFlexibility.AllMonth -> {
                    date.format(monthFormatter).capitalize()
                }
            }
        }
        dateSelector.text = dateString
    }

    private fun setupDuration(search: Search, searchRequest: SearchRequest? = null) {
        // Same lookup rule as setupDestination: exact value match when a request is given,
        // otherwise the first selected option.
        val durationValue = if (searchRequest != null) {
            search.getFilterOptions(SearchFilter.Type.DURATION).firstOrNull { option -> option.value == searchRequest.duration }
        } else {
            search.getSelectedFilterOptions(SearchFilter.Type.DURATION).firstOrNull()
        }
        durationSelector.text = durationValue?.caption.getOrDefault()
        // The sheet always lists every duration option of the search passed in, not just the
        // selected one.
        durationSelectorRecyclerViewAdapter.data = search.getFilterOptions(SearchFilter.Type.DURATION)
        durationSelectorRecyclerViewAdapter.title = getString(R.string.packages_quick_search_duration_title)
    }

    private fun searchButtonShowLoading() {
        showResultsButton.showLoading()
        // The spinner and loading text stay until searchButtonShowResults hides them.
        showResultsButton.text = getString(R.string.packages_quick_search_button_loading)
    }

    private fun searchButtonShowResults(nResults: Int) {
        showResultsButton.hideLoading()
        // The count is formatted with the user's locale, for example 1234 becomes 1,234 in
        // English. The plural form is still chosen from the raw number.
        val nResultsString = NumberFormat.getInstance(userCatalog.getCurrentLocale()).format(nResults)
        val showResultsButtonText = resources.getQuantityString(R.plurals.packages_quick_search_button_show_results, nResults, nResultsString)
        showResultsButton.text = showResultsButtonText
    }

    private fun trackSearchWithZeroResults(publicationCode: String?) {
        // Reports the publication code of the request that had no results, which may be null.
        SundioAnalytics.trackOpenAction("QuickSearchZeroResults", null, publicationCode)
    }

    private fun trackShowResults(publicationCode: String?) {
        SundioAnalytics.trackOpenAction("QuickSearchShowResults", null, publicationCode)
    }

    private fun trackSelectedSeason(catalogType: CatalogConfigurations.CatalogType) {
        val season = when (catalogType) {
            // Summer is reported as sun. Other catalog types are not tracked at all.
            CatalogConfigurations.CatalogType.SUMMER -> "sun"
            CatalogConfigurations.CatalogType.WINTER -> "winter"
            else -> null
        }
        season?.let {
            SundioAnalytics.trackSelectContentAction("SearchSeasonFilter", value = it)
        }
    }

    private fun showRetryDialog(exception: Exception) {
        // The host creates the dialog. Without a listener the field becomes null and there is
        // nothing to dismiss later.
        retryDialog = activityListener?.showRetryDialog(exception)
    }

    private fun showFloatingLoading() {
        floatingLoader = activityListener?.showFloatingLoadingDialog()
    }

    private fun showZeroResultsDialog() {
        zeroResultsDialog = activityListener?.showZeroResultsDialog()
    }

    /**
     * Reads the LiveData value at call time. Clicks made during any other state are ignored.
     */
    private fun ifSuccessState(block: (QuickSearchViewModel.State.Success) -> Unit) {
        (viewModel.state.value as? QuickSearchViewModel.State.Success)?.let {
            block(it)
        }
    }

    private fun enableAllFields(isEnabled: Boolean) {
        // Called with false for every loading and error-with-content state, and with true only in
        // Success.
        publicationCodeSelector.isEnabled = isEnabled
        transportTypeSelector.isEnabled = isEnabled
        participantsSelector.isEnabled = isEnabled
        destinationSelector.isEnabled = isEnabled
        dateSelector.isEnabled = isEnabled
        durationSelector.isEnabled = isEnabled
        showResultsButton.isEnabled = isEnabled
    }

    /**
     * A height of 0 is skipped without setting the flag, so a later callback with a real height
     * can still add the margin. Replacing layoutParams makes the toolbar lay out again with the
     * new top margin.
     */
    internal fun setupQuickSearchFragmentToolbar(statusBarHeight: Int) {
        // compareAndSet so the top margin is added only once, whichever status bar callback comes first
        if (statusBarHeight > 0 && quickSearchFragmentToolbarPaddingAdded.compareAndSet(false, true)) {
            quickSearchFragmentToolbar.layoutParams =
                    (quickSearchFragmentToolbar.layoutParams as ViewGroup.MarginLayoutParams)
                            .apply {
                                topMargin += statusBarHeight
                            }
        }
    }

    private fun Exception.isNetworkConnection(): Boolean {
        // Subclasses of NetworkConnectionException count as network errors too.
        return this is NetworkConnectionException
    }

    /**
     * runCatching turns any failure while reading the tag into false.
     */
    private fun View.hasCatalogTypeTag(): Boolean = this.runCatching {
        tag is CatalogConfigurations.CatalogType
    }.getOrDefault(false)

    /**
     * True only when the tag is exactly the given catalog type; a tag of another type or a null
     * tag gives false.
     */
    private fun View.hasTag(catalogType: CatalogConfigurations.CatalogType): Boolean = this.runCatching {
        (tag as? CatalogConfigurations.CatalogType) == catalogType
    }.getOrDefault(false)
    // endregion

    fun applyPartyCompositionFilters(participantStages: List<ParticipantStage>) {
        // Closes the sheet first, then hands the chosen stages to the view model, which starts a
        // new search state.
        dismissPartyComposition()
        viewModel.partyCompositionChanged(participantStages)
    }

    fun dismissPartyComposition() {
        // Does nothing when no sheet has been opened yet.
        partyCompositionSelectorBottomSheet?.dismiss()
    }

    fun applyTransportTypeFilters(selectedTransportType: List<String>) {
        dismissTransportType()
        // Closes the sheet and passes the selected values, which setupTransportTypes later matches
        // to options ignoring case.
        viewModel.transportTypesChanged(selectedTransportType)
    }

    fun dismissTransportType() {
        transportTypeSelectorBottomSheet?.dismiss()
    }

    // region Interfaces
    interface QuickSearchFragmentListener {
        /**
         * Called from the toolbar navigation click; what it does is left to the host.
         */
        fun quickSearchToolbarNavigationIconClicked()
        /**
         * Read once in initControls and copied into a bitmap after its progress is set to 0.
         */
        val toolbarNavigationIcon: DrawerArrowDrawable
        /**
         * The returned alert is kept by the fragment so the next state can dismiss it.
         */
        fun showRetryDialog(exception: Exception): MDSAlert
        /**
         * Shown while a season change loads, and dismissed at the start of the next render.
         */
        fun showFloatingLoadingDialog(): MDSFloatingLoader
        /**
         * Shown when a Success state reports a restored search.
         */
        fun showZeroResultsDialog(): MDSAlert
    }
    // endregion
}
