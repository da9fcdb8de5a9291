/*
 * Shows three numeric steppers for adults, children and babies and hands the chosen party back to
 * the host activity as a list of ParticipantStage. A lazily built view model receives the
 * publication code from the arguments. Its state LiveData switches a LoadingView, which wraps the
 * layout, between loading, error with retry, and content. Stepper edits raise a changed flag,
 * except while the success state is being written into the steppers. The apply button then either
 * sends the expanded list or asks the host to dismiss. An optional group-booking link appears only
 * when configuration supplies both a link and a participant count.
 */
package com.welriria.packages.search.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.exhaustive
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.packages.PackagesNavigator
import com.welriria.packages.R
import com.welriria.packages.configurations.PackagesConfigurations
import com.welriria.packages.search.domain.entities.ParticipantStage
import com.welriria.packages.search.presentation.viewmodels.SearchPartyCompositionSelectorViewModel
import com.welriria.packages.search.presentation.viewmodels.SearchPartyCompositionSelectorViewModelFactory
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSDivider
import com.welriria.uicommon.mds.components.MDSNumericStepper
import org.kodein.di.generic.instance
import java.util.concurrent.atomic.AtomicBoolean

class SearchPartyCompositionSelectorFragment : BaseFragment() {

    private val userCatalog: UserCatalog by instance(tag = "DI_CONFIGURATIONS_USER_CATALOG")
    private val catalogConfigurations: CatalogConfigurations by instance(tag = "DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")
    private val packagesConfigurations: PackagesConfigurations by instance(tag = "DI_PACKAGES_MODULE_CONFIGURATIONS")
    private val navigator: PackagesNavigator by instance(tag = "DI_PACKAGES_MODULE_NAVIGATOR")

    /**
     * Contract the host activity implements; onAttach casts the context to it, and if the cast
     * fails the listener stays null and the apply button has no effect.
     */
    interface PartyCompositionSelectorFragmentListener {
        fun applyPartyCompositionFilters(values: List<ParticipantStage>)
        fun dismissPartyComposition()
    }

    /**
     * The factory lambda runs on first access to viewModel, which is the observe call in onCreate,
     * so the publication code argument must already be present or retrievePublicationCode throws.
     */
    private val viewModel: SearchPartyCompositionSelectorViewModel by viewModels {
        SearchPartyCompositionSelectorViewModelFactory(
            requireActivity().application,
            userCatalog,
            retrievePublicationCode(),
            catalogConfigurations,
            packagesConfigurations
        )
    }

    private lateinit var loadingView: LoadingView

    private lateinit var adultStageStepper: MDSNumericStepper
    private lateinit var childStageStepper: MDSNumericStepper
    private lateinit var babyStageStepper: MDSNumericStepper
    private lateinit var steppersAndTextDivider: MDSDivider
    private lateinit var groupPaxText: CustomFontTextView
    private lateinit var groupPaxLinkText: CustomFontTextView
    private lateinit var itemTitleText: CustomFontTextView
    private lateinit var applyButton: MDSButton

    /**
     * Chooses between applying filters and dismissing in applyChanges; only stepper change
     * callbacks set it, and only to true.
     */
    private var filtersChanged: Boolean = false
    /**
     * Raised for the whole of setupSuccessScreen so that stepper callbacks fired during
     * programmatic setup leave filtersChanged untouched.
     */
    private val settingSuccessScreen = AtomicBoolean(false)

    private var listenerActivity: PartyCompositionSelectorFragmentListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The LoadingView is the fragment's root view, so the stepper and text views are looked up
        // inside the inflated content it holds.
        loadingView = LoadingView(requireContext()).apply { setContentView(R.layout.fragment_participants_selector) }
        bindViews(loadingView)
        initControls()

        return loadingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)

        // Observed with the fragment's own lifecycle; LiveData delivers values only once the
        // fragment is started, which comes after onCreateView has bound the views used by
        // setupView.
        viewModel.state.observe(this) { state ->
            if (state != null) {
            setupView(state)
        }
        }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        listenerActivity = context as? PartyCompositionSelectorFragmentListener
        }

    private fun bindViews(view: View) {
        adultStageStepper = view.findViewById(R.id.adultStageStepper)
        childStageStepper = view.findViewById(R.id.childStageStepper)
        babyStageStepper = view.findViewById(R.id.babyStageStepper)
        steppersAndTextDivider = view.findViewById(R.id.steppersAndTextDivider)
        groupPaxText = view.findViewById(R.id.groupPaxText)
        groupPaxLinkText = view.findViewById(R.id.groupPaxLinkText)
        itemTitleText = view.findViewById(R.id.itemTitleText)
        applyButton = view.findViewById(R.id.applyButton)
        }

    private fun initControls() {
        itemTitleText.text = getString(R.string.packages_party_composition_selector_title)

        // The callbacks ignore the new value, so stepping away and back to the original number
        // still counts as a change.
        adultStageStepper.onStepperChanged = { _, _ -> setFiltersChanged(true) }
        childStageStepper.onStepperChanged = { _, _ -> setFiltersChanged(true) }
        babyStageStepper.onStepperChanged = { _, _ -> setFiltersChanged(true) }

        // Both values are looked up per publication code, and the group section is shown only when
        // both are non-null; otherwise the text, link and divider are all hidden.
        val groupLinkUrl = packagesConfigurations.getParticipantGroupLink(retrievePublicationCode())
        val numberOfParticipants = packagesConfigurations.getParticipantGroupPax(retrievePublicationCode())
        if (numberOfParticipants != null && groupLinkUrl != null) {
            groupPaxText.text = getString(R.string.packages_party_composition_selector_group_pax_title, numberOfParticipants.toString())
            groupPaxText.visibility = View.VISIBLE
            groupPaxLinkText.visibility = View.VISIBLE
            steppersAndTextDivider.visibility = View.VISIBLE

            groupPaxLinkText.setOnClickListener {
                navigator.navigateToInAppBrowser(requireContext(), groupLinkUrl)
            }
            groupPaxText.setOnClickListener {
                navigator.navigateToInAppBrowser(requireContext(), groupLinkUrl)
            }
        } else {
            groupPaxText.visibility = View.GONE
            groupPaxLinkText.visibility = View.GONE
            steppersAndTextDivider.visibility = View.GONE
        }

        applyButton.setOnClickListener { applyChanges() }
        }

    private fun setFiltersChanged(filtersChanged: Boolean) {
        // Stepper updates made while filling in the loaded state are not user edits
        if (!settingSuccessScreen.get()) {
            this.filtersChanged = filtersChanged
        }
        // Runs on every call, including calls made during success setup where the flag is not
        // updated.
        activity?.invalidateOptionsMenu()
        }

    private fun setupView(state: SearchPartyCompositionSelectorViewModel.State) {
        // Calling exhaustive makes the when an expression, so the compiler requires a branch for
        // every State subtype.
        when (state) {
            is SearchPartyCompositionSelectorViewModel.State.Loading -> setupLoadingScreen()
            is SearchPartyCompositionSelectorViewModel.State.Error -> setupErrorScreen(state.error)
            is SearchPartyCompositionSelectorViewModel.State.Success -> setupSuccessScreen(state)
        }.exhaustive
    }

    private fun setupLoadingScreen() {
        loadingView.showLoading()
        }

    private fun setupErrorScreen(error: Exception) {
        // The message shown comes from the default factory; tapping the error view asks the view
        // model to reload, which should emit a new state through the observer.
        loadingView.setErrorText(DefaultErrorMessageFactory().create(requireContext(), error).message)

        loadingView.showError(error)
        loadingView.setErrorClickListener { viewModel.reload() }
        }

    private fun setupSuccessScreen(state: SearchPartyCompositionSelectorViewModel.State.Success) {
        settingSuccessScreen.set(true)

        // The selection holds one entry per participant; grouping and counting turns, for example,
        // [ADULT, ADULT, CHILDREN] into {ADULT=2, CHILDREN=1}.
        val participantsGroups = state.config.partyCompositionMinMaxRanges
        val selectedParticipantsGroups = state.partyComposition
            .groupBy { it }
            .mapValues { it.value.count() }

        // Each configured range's first and last values become the stepper's minimum and maximum.
        adultStageStepper.setMinimumAndMaximum(participantsGroups.adult.first, participantsGroups.adult.last)
        childStageStepper.setMinimumAndMaximum(participantsGroups.children.first, participantsGroups.children.last)
        babyStageStepper.setMinimumAndMaximum(participantsGroups.baby.first, participantsGroups.baby.last)

        // All three steppers get the digit width of the longest maximum; maxima 9, 4 and 12 give
        // widths 1, 1 and 2, so each stepper uses 2. The list always has three elements, so
        // maxOrNull returns a value.
        listOf<Int>(
            adultStageStepper.maximum.toString().length,
            childStageStepper.maximum.toString().length,
            babyStageStepper.maximum.toString().length
            ).maxOrNull()
            ?.let {
                adultStageStepper.maxDigits = it
                childStageStepper.maxDigits = it
                babyStageStepper.maxDigits = it
            }

        // A stage with no entries in the selection falls back to the range minimum; for example,
        // no BABY entries sets the baby stepper to baby.first. Listeners are not triggered for
        // these values.
        adultStageStepper.setValue(selectedParticipantsGroups[ParticipantStage.ADULT]
            ?: participantsGroups.adult.first, triggerChangeListener = false)
        childStageStepper.setValue(selectedParticipantsGroups[ParticipantStage.CHILDREN]
            ?: participantsGroups.children.first, triggerChangeListener = false)
        babyStageStepper.setValue(selectedParticipantsGroups[ParticipantStage.BABY]
            ?: participantsGroups.baby.first, triggerChangeListener = false)

        loadingView.showContent()
        // Cleared only after the content is shown, so every stepper update made above is treated
        // as setup and not as a user edit.
        settingSuccessScreen.set(false)
        }

    private fun applyChanges() {
        // Without any user edit the host is only asked to dismiss, and no analytics event is sent.
        if (filtersChanged) {
            val adultsCount = adultStageStepper.value
            val childrenCount = childStageStepper.value
            val babiesCount = babyStageStepper.value

        trackSelectedPartyComposition(adultsCount, childrenCount, babiesCount)

            // This reverses the grouping done in setupSuccessScreen, in the order adults,
            // children, babies; counts 2, 1, 0 give [ADULT, ADULT, CHILDREN].
            val partyComposition = mutableListOf<ParticipantStage>()

            (0 until adultsCount).forEach { partyComposition.add(ParticipantStage.ADULT) }
            (0 until childrenCount).forEach { partyComposition.add(ParticipantStage.CHILDREN) }
            (0 until babiesCount).forEach { partyComposition.add(ParticipantStage.BABY) }

            listenerActivity?.applyPartyCompositionFilters(partyComposition)
        } else {
            listenerActivity?.dismissPartyComposition()
        }
    }

    private fun trackSelectedPartyComposition(
        numberOfAdults: Int,
        numberOfChildren: Int,
        numberOfBabies: Int
    ) {
        // Counts 2, 1, 0 produce the label "2 adult, 1 children, 0 baby"; the nouns stay the same
        // whatever the counts.
        val partyComposition = "$numberOfAdults adult, $numberOfChildren children, $numberOfBabies baby"
        SundioAnalytics.trackSelectContentAction("PartyCompositionFilter", null, partyComposition, retrievePublicationCode())
    }

    /**
     * The non-null assertion throws if the fragment was created without arguments or without the
     * code, which is why newInstance is the entry point.
     */
    private fun retrievePublicationCode() = arguments?.getString(BUNDLE_PUBLICATION_CODE)!!

    companion object {
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val SCREEN_NAME = "PartyCompositionSelector"

        /**
         * Stores the publication code under the key that retrievePublicationCode reads back.
         */
        fun newInstance(publicationCode: String) = SearchPartyCompositionSelectorFragment().apply {
            arguments = Bundle().apply {
                putString(BUNDLE_PUBLICATION_CODE, publicationCode)
            }
        }
    }

    }
