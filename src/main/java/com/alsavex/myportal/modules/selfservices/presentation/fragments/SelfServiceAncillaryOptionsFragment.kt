/*
 * Shows the options of one ancillary group for a booking and lets the user choose an option for
 * the whole booking or for each participant. Four required arguments from the Bundle feed a view
 * model factory, and the view model's state, observed from onCreate, is drawn into a LoadingView
 * wrapper holding a RecyclerView. Option clicks and terms checkbox changes go back to the view
 * model. Alerts for update errors, expired drafts and terms acceptance are passed to the host
 * activity through the listener interface, and the host reports their outcome through the public
 * dismissal methods. A floating loader shown while an update runs is dismissed by the success,
 * update-error, expired-draft and terms states.
 */
package com.alsavex.myportal.modules.selfservices.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.selfservices.domain.entities.Ancillary
import com.alsavex.myportal.modules.selfservices.domain.entities.Participant
import com.alsavex.myportal.modules.selfservices.presentation.adapters.SelfServiceAncillaryOptionsAdapter
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModel
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillaryOptionsViewModelFactory
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.uicommon.internal.ColorScheme
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSFloatingLoader
import com.welriria.uicommon.mds.components.MDSSnackbar

class SelfServiceAncillaryOptionsFragment : BaseFragment() {

    private lateinit var loadingView: LoadingView

    private lateinit var ancillaryOptionsRecycler: RecyclerView
    /**
     * Stays null until the first state that carries participants; later states reuse this instance
     * instead of attaching a new adapter.
     */
    private var adapter: SelfServiceAncillaryOptionsAdapter? = null

    /**
     * Kept so that whichever state follows an update can dismiss the loader that the update state
     * opened.
     */
    private var floatingLoader: MDSFloatingLoader? = null

    /**
     * The factory runs on first access of viewModel, which happens in onCreate, so the four
     * arguments must already be in the Bundle by then or the retrieve functions throw.
     */
    private val viewModel by viewModels<SelfServiceAncillaryOptionsViewModel> {
        SelfServiceAncillaryOptionsViewModelFactory(
            requireActivity().application,
            retrieveBookingNumber(),
            retrievePublicationCode(),
            retrieveAncillaryGroupCode(),
            retrieveTermsAndConditionsAccepted()
        )
    }

    /**
     * Null when the host does not implement the listener; every alert call then does nothing.
     */
    private var activityListener: SelfServiceAncillaryOptionsFragmentListener? = null

    /**
     * Lazy, so the config is built only on first navigation, and the fragment must be attached at
     * that point because requireContext is used.
     */
    private val navigator by lazy {
        MyPortalConfig(requireContext()).myPortalNavigator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Recorded once per fragment creation, not on each view recreation.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME, bookingNumber = retrieveBookingNumber())

        // The observer is tied to the fragment's lifecycle, which becomes active only after
        // onCreateView, so the lateinit views are set before setupView runs; null states are
        // ignored.
        viewModel.state.observe(this) {
            it?.let { setupView(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The layout goes inside a LoadingView so content, spinner and error share one root; it
        // must exist before bindViews and initControls use it.
        loadingView = LoadingView(requireContext()).apply {
            setContentView(R.layout.fragment_self_service_ancillary_options)
        }

        bindViews(loadingView)

        initControls()

        return loadingView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a host without the interface leaves the listener null instead of
        // crashing.
        activityListener = context as? SelfServiceAncillaryOptionsFragmentListener
    }

    /**
     * Also reached from the adapter's terms link click, which opens the URL in the in-app browser.
     */
    fun openTermsAndConditions(url: String) {
        navigator.navigateToInAppBrowser(requireContext(), url)
    }

    /**
     * Called by the host once the update-error alert is closed, so the view model can leave the
     * error state.
     */
    fun updateDraftAlertDismissed() {
        viewModel.dismissUpdateError()
    }

    /**
     * Called by the host when the terms alert is accepted, letting the held option change go
     * ahead.
     */
    fun termsAndConditionsAlertDismissedAccepting() {
        viewModel.termsAndConditionsAcceptedConfirmChange()
    }

    /**
     * Called by the host when the terms alert is cancelled, dropping the held option change.
     */
    fun termsAndConditionsAlertDismissedCanceling() {
        viewModel.termsAndConditionsRejectedAbortChange()
    }

    private fun bindViews(view: LoadingView) {
        with(view) {
            ancillaryOptionsRecycler = findViewById(R.id.ancillaryOptionsRecycler)
        }
    }

    private fun initControls() {
        // A new view has a new recycler, so the old adapter is dropped and the next state builds
        // and attaches a fresh one.
        adapter = null

        ancillaryOptionsRecycler.setHasFixedSize(true)
        ancillaryOptionsRecycler.itemAnimator = DefaultItemAnimator()
        ancillaryOptionsRecycler.layoutManager = LinearLayoutManager(requireContext())
    }

    private fun setupView(state: SelfServiceAncillaryOptionsViewModel.State) {
        when (state) {
            SelfServiceAncillaryOptionsViewModel.State.Loading -> {
                loadingView.showLoading()
            }

            is SelfServiceAncillaryOptionsViewModel.State.Success -> {
                setupSuccessView(state)
            }

            is SelfServiceAncillaryOptionsViewModel.State.Error -> {
                // Error content is a one-shot event; a second consume of the same state (e.g.
                // re-observing after recreation) yields null, and the new view then shows the
                // generic error with its retry.
                setupErrorView(state.error.consume())
            }

            is SelfServiceAncillaryOptionsViewModel.State.UpdatingSelectedOption -> {
                setupUpdatingView(state)
            }

            is SelfServiceAncillaryOptionsViewModel.State.UpdateSelectedOptionError -> {
                setupUpdateErrorView(state)
            }

            SelfServiceAncillaryOptionsViewModel.State.DraftExpired -> {
                setupDraftExpiredView()
            }

            is SelfServiceAncillaryOptionsViewModel.State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionBooking -> {
                // Both terms states show the same ancillary alert text; getOrDefault covers a
                // missing text.
                setupAcceptTermsAndConditionsView(state.ancillary.termsAndConditionsAlertHtmlText.getOrDefault())
            }

            is SelfServiceAncillaryOptionsViewModel.State.AcceptTermsAndConditionsBeforeUpdateSelectedOptionParticipant -> {
                setupAcceptTermsAndConditionsView(state.ancillary.termsAndConditionsAlertHtmlText.getOrDefault())
            }
        }.exhaustive
    }

    /**
     * Clicking the error view calls reload, so the user can retry after a failed load.
     */
    private fun setupErrorView(exception: Exception?) {
        val errorMessageFactory = DefaultErrorMessageFactory()
        val errorMessage = errorMessageFactory.create(requireContext(), exception).message

        loadingView.apply {
            setErrorText(errorMessage)
            showError(exception)
            setErrorClickListener { viewModel.reload() }
        }
    }

    private fun setupSuccessView(state: SelfServiceAncillaryOptionsViewModel.State.Success) {
        setupAdapter(state.participants, state.ancillary)

        // The draft-updated flag is consumed once: true shows the info snackbar, while false or an
        // already consumed flag shows nothing.
        state.bookingDraftUpdated.consume()?.let {
            if (it) {
                MDSSnackbar.show(
                    ancillaryOptionsRecycler,
                    R.string.bookings_ancillaries_draft_updated,
                    ColorScheme.createColorScheme(requireContext(), R.style.AppTheme_ColorScheme_States_Info_Light),
                    MDSSnackbar.Duration.SHORT
                )
            }
        }

        // Shows the list, then closes any loader left over from an update that has just finished.
        loadingView.showContent()
        floatingLoader?.dismiss()
    }

    private fun setupUpdatingView(state: SelfServiceAncillaryOptionsViewModel.State.UpdatingSelectedOption) {
        setupAdapter(state.participants, state.ancillary)

        // The adapter is refreshed first so the list matches the pending selection; the loader is
        // tagged on the parent fragment manager and kept for a later dismiss.
        floatingLoader = MDSFloatingLoader.show(TAG_FLOATING_LOADER_UPDATING, parentFragmentManager, "", false)
    }

    private fun setupUpdateErrorView(state: SelfServiceAncillaryOptionsViewModel.State.UpdateSelectedOptionError) {
        // The error state still carries participants and ancillary, so the list is redrawn from
        // them before the alert is shown.
        setupAdapter(state.participants, state.ancillary)

        floatingLoader?.dismiss()

        // The error is consumed here as in the Error state; repeated delivery of this state shows
        // no second alert.
        state.error.consume()?.let { activityListener?.showUpdateDraftErrorAlert(it) }
    }

    /**
     * Only the loader is closed here; the host's alert takes over what happens next.
     */
    private fun setupDraftExpiredView() {
        floatingLoader?.dismiss()

        activityListener?.showDraftExpiredAlert()
    }

    private fun setupAcceptTermsAndConditionsView(message: String) {
        floatingLoader?.dismiss()

        activityListener?.showMustAcceptTermsAndConditionsAlert(message)
    }

    /**
     * The first call builds the adapter and attaches it to the recycler; each later call pushes
     * new data into the same adapter.
     */
    private fun setupAdapter(participants: List<Participant>, ancillary: Ancillary) {
        adapter?.let {
            updateAdapter(participants, ancillary)
        } ?: setAdapter(participants, ancillary)
    }

    private fun setAdapter(participants: List<Participant>, ancillary: Ancillary) {
        adapter = SelfServiceAncillaryOptionsAdapter(participants, ancillary).apply {
            // A booking-wide option goes to the view model with the option alone, and the option
            // id is then tracked.
            onBookingOptionClickListener = { item ->
                viewModel.selectBookingOption(item.option)
                trackSelectAncillaryOption(optionId = item.option.optionId)
            }
            // A per-participant choice passes both the participant and the option, with the same
            // tracking as the booking-wide case.
            onParticipantOptionClickListener = { item ->
                viewModel.selectParticipantOption(item.participant, item.option)
                trackSelectAncillaryOption(optionId = item.option.optionId)
            }
            onTermsAndConditionsUrlClickListener = { url ->
                openTermsAndConditions(url)
            }
            // The checkbox state goes only to the view model; the fragment keeps no copy of it.
            onTermsAndConditionsCheckedListener = { isChecked ->
                viewModel.checkTermsAndConditions(isChecked)
            }
        }.also {
            ancillaryOptionsRecycler.adapter = it
        }
    }

    private fun updateAdapter(participants: List<Participant>, ancillary: Ancillary) {
        adapter?.updateData(participants, ancillary)
    }

    /**
     * Every option click is recorded under one fixed content name with the option id as its value,
     * along with the publication code and booking number.
     */
    private fun trackSelectAncillaryOption(optionId: String) {
        SundioAnalytics.trackSelectContentAction(
            "SelfServiceAncillaryOption",
            value = optionId,
            publicationCode = retrievePublicationCode(),
            bookingNumber = retrieveBookingNumber()
        )
    }

    /**
     * The !! turns a missing argument into a NullPointerException; newInstance writes every key
     * that these four getters read.
     */
    private fun retrieveBookingNumber(): Long {
        return arguments.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!
    }

    private fun retrievePublicationCode(): String {
        return arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!
    }

    private fun retrieveAncillaryGroupCode(): String {
        return arguments.getStringOrNull(BUNDLE_ANCILLARY_GROUP_CODE)!!
    }

    private fun retrieveTermsAndConditionsAccepted(): Boolean {
        return arguments.getBooleanOrNull(BUNDLE_TERMS_AND_CONDITIONS_ACCEPTED)!!
    }

    /**
     * Implemented by the host activity; each method shows one alert, and the host answers through
     * the public dismissal methods.
     */
    interface SelfServiceAncillaryOptionsFragmentListener {
        fun showUpdateDraftErrorAlert(exception: Exception?)
        fun showDraftExpiredAlert()
        fun showMustAcceptTermsAndConditionsAlert(message: String)
    }

    companion object {
        private const val SCREEN_NAME = "SelfServiceAncillaryOptions"

        private const val TAG_FLOATING_LOADER_UPDATING = "TAG_FLOATING_LOADER_UPDATING"

        /**
         * These keys are shared by newInstance and the retrieve functions, so both sides always
         * use the same names.
         */
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val BUNDLE_ANCILLARY_GROUP_CODE = "BUNDLE_ANCILLARY_GROUP_CODE"
        private const val BUNDLE_TERMS_AND_CONDITIONS_ACCEPTED = "BUNDLE_TERMS_AND_CONDITIONS_ACCEPTED"

        /**
         * Builds the fragment with all four arguments in its Bundle, which the view model factory
         * and the analytics calls read later; a fragment made without this Bundle fails on its
         * first argument read.
         */
        fun newInstance(
            bookingNumber: Long,
            publicationCode: String,
            groupCode: String,
            termsAndConditionsAccepted: Boolean
        ): SelfServiceAncillaryOptionsFragment {
            return SelfServiceAncillaryOptionsFragment().apply {
                val bundle = Bundle()
                bundle.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
                bundle.putString(BUNDLE_PUBLICATION_CODE, publicationCode)
                bundle.putString(BUNDLE_ANCILLARY_GROUP_CODE, groupCode)
                bundle.putBoolean(BUNDLE_TERMS_AND_CONDITIONS_ACCEPTED, termsAndConditionsAccepted)
                arguments = bundle
            }
        }
    }
}
