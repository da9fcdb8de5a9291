/*
 * Lets the user pick a search date and a date flexibility, and reports the choice to the hosting
 * activity when Done is tapped. The view model's state LiveData drives the screen: Loading shows a
 * spinner, Error shows a message with retry, and Success rebuilds the flexibility panel and
 * calendar. Calendar taps and bottom-sheet picks call back into the view model and set
 * filtersChanged, which re-runs the options menu so Done becomes enabled.
 * setupSuccessScreenForFirstTime is reset in onCreateView and cleared after the first Success, so
 * a new view always gets a full rebuild. Done reads the current Success state, logs an analytics
 * event and then calls the listener.
 */
package com.welriria.packages.search.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.classes.LocalDateRange
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.exhaustive
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.packages.R
import com.welriria.packages.configurations.PackagesConfigurations
import com.welriria.packages.search.domain.entities.DateFlexibility
import com.welriria.packages.search.domain.mappers.DateFlexibilityToLocalDateRangeMapper
import com.welriria.packages.search.presentation.adapters.FlexibilitySelectorAdapter
import com.welriria.packages.search.presentation.viewmodels.SearchDateSelectorViewModel
import com.welriria.packages.search.presentation.viewmodels.SearchDateSelectorViewModel.ContentChangedType
import com.welriria.packages.search.presentation.viewmodels.SearchDateSelectorViewModel.State.Error
import com.welriria.packages.search.presentation.viewmodels.SearchDateSelectorViewModel.State.Loading
import com.welriria.packages.search.presentation.viewmodels.SearchDateSelectorViewModel.State.Success
import com.welriria.packages.search.presentation.viewmodels.SearchDateSelectorViewModelFactory
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheetList
import com.welriria.uicommon.mds.components.calendar.MDSCalendar
import com.welriria.uicommon.mds.components.calendar.model.SingleDay
import com.welriria.uicommon.mds.components.calendar.model.SingleSelectionRange
import com.welriria.uicommon.mds.components.calendar.presenter.MdsCalendarController
import com.welriria.uicommon.mds.components.calendar.presenter.RangeFlexibility
import com.welriria.uicommon.mds.components.calendar.presenter.SelectionType
import org.kodein.di.generic.instance
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import kotlin.properties.Delegates

class SearchDateSelectorFragment : BaseFragment() {

    private val userCatalog: UserCatalog by instance(
        tag = "DI_CONFIGURATIONS_USER_CATALOG"
    )

    private val catalogConfigurations: CatalogConfigurations by instance(
        tag = "DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS"
    )

    private val packagesConfigurations: PackagesConfigurations by instance(
        tag = "DI_PACKAGES_MODULE_CONFIGURATIONS"
    )

    /**
     * Created lazily on first access. The factory reads the publication code from the arguments,
     * so the fragment must be built through newInstance or the first access throws.
     */
    private val viewModel: SearchDateSelectorViewModel by viewModels {
        SearchDateSelectorViewModelFactory(
            application = requireActivity().application,
            userCatalog = userCatalog,
            publicationCode = retrievePublicationCode(),
            catalogConfigurations = catalogConfigurations,
            packagesConfigurations = packagesConfigurations
        )
    }

    /**
     * Every assignment, even of the same value, invalidates the options menu. Android then calls
     * onCreateOptionsMenu again, and setupMenu sets Done's enabled state from this flag.
     */
    private var filtersChanged: Boolean by Delegates.observable(false, { _, _, _ ->
        activity?.invalidateOptionsMenu()
    })

    private lateinit var loadingView: LoadingView
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var mdsCalendar: MDSCalendar
    private lateinit var selectedDayAndFlexibilityContainer: View
    private lateinit var selectedDayText: CustomFontTextView
    private lateinit var flexibilityText: CustomFontTextView
    private lateinit var mdsCalendarController: MdsCalendarController
    /**
     * Null means no layout has been applied yet. The first comparison in setupFlexibility
     * therefore always differs, and the panel's first placement is animated.
     */
    private var isFlexibilityVisible: Boolean? = null
    private val flexibilitySelectorRecyclerViewAdapter = FlexibilitySelectorAdapter()
    private var flexibilitySelectorDialog: MDSBottomSheetList? = null
    /**
     * Set only when the host activity implements the interface. Otherwise it stays null and Done
     * reports nothing.
     */
    private var listenerActivity: DateSelectorFragmentListener? = null
    /**
     * True means the next Success state must rebuild the calendar and flexibility panel regardless
     * of which content changed.
     */
    private var setupSuccessScreenForFirstTime = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // LoadingView wraps the inflated layout and switches between loading, content and error,
        // so it is the view returned to the fragment.
        loadingView = LoadingView(requireContext())
        loadingView.setContentView(R.layout.fragment_date_selector)

        bindViews(loadingView)
        // Must run after bindViews, because initControls uses mdsCalendar and
        // selectedDayAndFlexibilityContainer.
        initControls()
        // A recreated view, for example on return from the back stack, starts empty while the view
        // model keeps its state. Resetting the flag forces a full rebuild on the next Success.
        setupSuccessScreenForFirstTime = true

        return loadingView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer uses the view lifecycle, so each new view receives the latest state.
        viewModel.state.observe(viewLifecycleOwner) { value ->
            value?.let { status ->
                setupView(status)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the flag so Done stays enabled after recreation. The observable delegate also
        // invalidates the menu here.
        savedInstanceState?.let { filtersChanged = it.getBoolean(BUNDLE_FILTERS_CHANGED, false) }
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
        setHasOptionsMenu(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(BUNDLE_FILTERS_CHANGED, filtersChanged)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.date_selector_menu, menu)
        // Runs after inflation so the Done item exists when its enabled state is set from
        // filtersChanged.
        setupMenu(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.done -> {
                prepareResultAndFinish()
                true
            }
            else -> false
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so an activity without the interface leaves the listener null instead of
        // crashing.
        listenerActivity = context as? DateSelectorFragmentListener
    }

    private fun bindViews(view: View) {
        rootLayout = view.findViewById(R.id.fragmentRootLayout)
        selectedDayAndFlexibilityContainer = view.findViewById(R.id.selectedDayAndFlexibilityContainer)
        mdsCalendar = view.findViewById(R.id.mdsCalendar)
        selectedDayText = view.findViewById(R.id.selectedDayText)
        flexibilityText = view.findViewById(R.id.flexibilityText)
    }

    private fun initControls() {
        mdsCalendarController = MdsCalendarController(requireContext(), SelectionType.Single)
        mdsCalendar.setController(mdsCalendarController)
        flexibilitySelectorDialog = MDSBottomSheetList(requireContext(), flexibilitySelectorRecyclerViewAdapter)

        // Picking a flexibility marks the filters changed, passes the choice to the view model and
        // closes the sheet. The screen is updated by the next observed state, not by this lambda.
        flexibilitySelectorRecyclerViewAdapter.itemClickListener = { flexibility ->
            filtersChanged = true
            viewModel.selectFlexibility(flexibility.flexibility)
            flexibilitySelectorDialog?.dismiss()
        }

        selectedDayAndFlexibilityContainer.setOnClickListener {
            flexibilitySelectorDialog?.show()
        }
    }

    private fun setupView(state: SearchDateSelectorViewModel.State) {
        with(state) {
            when (this) {
                is Loading -> {
                    setupLoadingScreen()
                }
                is Success -> {
                    setupSuccessScreen(this)
                }
                is Error -> {
                    setupErrorScreen(error)
                }
            }.exhaustive
        }
    }

    private fun setupLoadingScreen() {
        loadingView.showLoading()
    }

    private fun setupSuccessScreen(successState: Success) {
        val selectedDay = successState.selectedDate

        // The flexibility panel and the calendar are rebuilt for a new view or when the date or the
        // flexibility changed. Other Success updates just show the content again.
        if (setupSuccessScreenForFirstTime ||
            successState.contentChangedTypeList.contains(ContentChangedType.FLEXIBILITY) ||
            successState.contentChangedTypeList.contains(ContentChangedType.DATE)) {
            setupFlexibility(
                availableDateFlexibilities = successState.config.dateFlexibilities,
                selectedDay = selectedDay,
                selectedFlexibility = successState.selectedFlexibility
            )

            setupCalendar(successState)
        }

        loadingView.showContent()

        // Cleared after the first Success, so later states rebuild only when their change list
        // names FLEXIBILITY or DATE.
        setupSuccessScreenForFirstTime = false
    }

    private fun setupErrorScreen(error: Exception) {
        loadingView.setErrorText(DefaultErrorMessageFactory().create(requireContext(), error).message)
        loadingView.showError(error)
        // Retry asks the view model to load again. The resulting states arrive through the
        // observer in onViewCreated.
        loadingView.setErrorClickListener {
            viewModel.reload()
        }
    }

    private fun setupCalendar(successState: Success) {
        // Maps the domain flexibility to a calendar selection mode. For example, MultipleDays with
        // numOfDays 3 becomes RangeFlexibleDate(NumDays(3)), and AllMonth selects the whole month.
        val selectionType =
            when(val dateFlexibility = successState.selectedFlexibility) {
                DateFlexibility.SingleDay -> SelectionType.Single
                is DateFlexibility.MultipleDays -> SelectionType.RangeFlexibleDate(
                    RangeFlexibility.NumDays(dateFlexibility.numOfDays)
                )
                DateFlexibility.AllMonth -> SelectionType.RangeFlexibleDate(
                    RangeFlexibility.AllMonth
                )
            }
        // The listener is removed while the controller is reconfigured. This keeps the
        // programmatic selection below from reaching it and being taken for a user choice that
        // would set filtersChanged and call selectDate again. It is reattached at the end.
        mdsCalendarController.setOnRangeSelectedListener(null)

        mdsCalendarController.setStartDate(successState.startDate)
        mdsCalendarController.setEndDate(successState.endDate)
        mdsCalendarController.setDisabledDates(successState.unavailableDates)
        mdsCalendarController.setSelectionType(selectionType)
        successState.selectedDate?.let {
            mdsCalendarController.onDayOfMonthSelected(it)
        }

        // Applies the date bounds, disabled dates, selection type and selected day set above to
        // the calendar.
        mdsCalendarController.updateContent()

        // Scrolls to the selected date's month only on the first build, so later rebuilds keep the
        // user's scroll position.
        if (setupSuccessScreenForFirstTime) {
            val currentSelectedMonth = successState.selectedDate?.let { "${it.year} ${it.month}" } ?: ""
            // Builds one "year MONTH" key per month in the range, in order. For a range from March
            // to May of one year the keys are MARCH, APRIL and MAY, and a selected date in April
            // gives index 1. With no selected date the key is empty, indexOf returns -1, and no
            // scroll happens.
            val monthsAvailable = LocalDateRange(successState.startDate, successState.endDate).map { "${it.year} ${it.month}" }.distinct()

            val indexOfCurrentMonth = monthsAvailable.indexOf(currentSelectedMonth)
            if (indexOfCurrentMonth >= 0) {
                mdsCalendar.setSelection(indexOfCurrentMonth)
            }
        }

        // Single-day and flexible-range selections both carry selectedDay. Any other selection
        // type yields null and is ignored.
        mdsCalendarController.setOnRangeSelectedListener { selection ->
            val newSelectedDate = (selection as? SingleDay)?.selectedDay
                ?: (selection as? SingleSelectionRange)?.selectedDay
            if (newSelectedDate != null) {
                filtersChanged = true
                viewModel.selectDate(newSelectedDate)
            }
        }
    }

    private fun setupFlexibility(
        availableDateFlexibilities: List<DateFlexibility>,
        selectedDay: LocalDate?,
        selectedFlexibility: DateFlexibility
    ) {
        // Clones the current constraints and clears the container's vertical anchors. It is then
        // anchored bottom-to-bottom when a day is selected, showing it at the foot of the screen,
        // or top-to-bottom, placing it just below the visible area.
        ConstraintSet().let {
            it.clone(rootLayout)
            it.clear(selectedDayAndFlexibilityContainer.id, TOP)
            it.clear(selectedDayAndFlexibilityContainer.id, BOTTOM)

            val isFlexibilityVisible = selectedDay != null
            if (isFlexibilityVisible) {
                it.connect(selectedDayAndFlexibilityContainer.id, BOTTOM, PARENT_ID, BOTTOM)
            } else {
                it.connect(selectedDayAndFlexibilityContainer.id, TOP, PARENT_ID, BOTTOM)
            }

            if (this.isFlexibilityVisible != isFlexibilityVisible) {
                // Called before applyTo so TransitionManager records the old layout and animates
                // to the new one. This happens only when visibility actually flips.
                TransitionManager.beginDelayedTransition(rootLayout)
            }
            this.isFlexibilityVisible = isFlexibilityVisible
            
            it.applyTo(rootLayout)
        }

        flexibilitySelectorRecyclerViewAdapter.let {
            // Rebuilds the bottom-sheet rows from the flexibilities the config offers, each
            // labelled with the same text used in flexibilityText.
            it.data =
                availableDateFlexibilities.map { dateFlexibility ->
                    FlexibilitySelectorAdapter.Item(
                        flexibility = dateFlexibility,
                        title = mapDateFlexibilityToTextString(dateFlexibility)
                    )
                }
            it.title = getString(R.string.packages_date_selector_flexibility_dialog_title)
        }

        // The pattern "E d MMMM" gives a short weekday, day number and full month name. capitalize
        // upper-cases the first letter for locales whose names are lower-case, and "-" is shown
        // when no day is selected.
        selectedDayText.text = selectedDay?.format(DAY_OF_WEEK_WITH_DAY_OF_MONTH_WITH_MONTH_FORMATTER)
            ?.capitalize() ?: "-"

        flexibilityText.text = mapDateFlexibilityToTextString(selectedFlexibility)
    }

    private fun mapDateFlexibilityToTextString(dateFlexibility: DateFlexibility): String {
        return when(dateFlexibility) {
            DateFlexibility.SingleDay -> getString(R.string.packages_flexibility_exact_day_text)
            is DateFlexibility.MultipleDays -> resources.getQuantityString(
                R.plurals.packages_flexibility_multiple_days_text, dateFlexibility.numOfDays.toInt(), dateFlexibility.numOfDays
            )
            DateFlexibility.AllMonth -> getString(R.string.packages_flexibility_month_text)
        }
    }

    private fun setupMenu(menu: Menu) {
        menu.findItem(R.id.done)?.let {
            it.isEnabled = filtersChanged
        }
    }

    private fun prepareResultAndFinish() {
        // listOf of the current value makes the loop run exactly once. It does nothing unless the
        // state is Success with a selected date, so a null, loading or error state leaves the
        // screen open.
        for (state in listOf(viewModel.state.value)) {
            if (state is Success) {
                val selectedDay = state.selectedDate
                if (selectedDay != null) {
                    val flexibility = state.selectedFlexibility
                    // Analytics is logged before the listener is notified.
                    trackSelectedDays(selectedDay, flexibility)
                    listenerActivity?.finishActivityDateSelectorChanged(
                        selectedDay = selectedDay,
                        flexibility = flexibility
                    )
                }
            }
        }
    }

    private fun trackSelectedDays(selectedDay: LocalDate, flexibility: DateFlexibility) {
        val formatterSingleDay = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val formatterForMonth = DateTimeFormatter.ofPattern("yyyy-MM")
        // The range is used only for MultipleDays, where it produces "yyyy-MM-dd - yyyy-MM-dd"
        // from its inclusive ends. SingleDay logs the day itself and AllMonth logs only "yyyy-MM".
        val flexibilityRange = DateFlexibilityToLocalDateRangeMapper(selectedDay).map(flexibility)
        val selectedDays = when (flexibility) {
            DateFlexibility.SingleDay -> {
                selectedDay.format(formatterSingleDay)
            }
            is DateFlexibility.MultipleDays -> {
                flexibilityRange.start.format(formatterSingleDay) +
                        " - " +
                        flexibilityRange.endInclusive.format(formatterSingleDay)
            }
            DateFlexibility.AllMonth -> {
                selectedDay.format(formatterForMonth)
            }
        }.exhaustive

        SundioAnalytics.trackSelectContentAction(
            identifier = SCREEN_DATE_FILTER_NAME,
            value = selectedDays,
            publicationCode = retrievePublicationCode()
        )
    }

    private fun retrievePublicationCode(): String {
        // Throws NullPointerException when arguments or the code are missing. newInstance always
        // supplies the code.
        return arguments?.getString(BUNDLE_PUBLICATION_CODE)!!
    }

    companion object {

        private const val SCREEN_NAME = "DateSelector"
        private const val SCREEN_DATE_FILTER_NAME = "SearchDateFilter"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val BUNDLE_FILTERS_CHANGED = "BUNDLE_FILTERS_CHANGED"

        private val DAY_OF_WEEK_WITH_DAY_OF_MONTH_WITH_MONTH_FORMATTER =
            DateTimeFormatter.ofPattern("E d MMMM")

        /**
         * The only way shown to supply the publication code, which the view model factory and
         * analytics both read.
         */
        fun newInstance(publicationCode: String): SearchDateSelectorFragment {
            return SearchDateSelectorFragment().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_PUBLICATION_CODE, publicationCode)
                }
            }
        }
    }

    /**
     * Implemented by the host activity to receive the confirmed day and flexibility when Done is
     * tapped.
     */
    interface DateSelectorFragmentListener {
        fun finishActivityDateSelectorChanged(selectedDay: LocalDate, flexibility: DateFlexibility)
    }
}
