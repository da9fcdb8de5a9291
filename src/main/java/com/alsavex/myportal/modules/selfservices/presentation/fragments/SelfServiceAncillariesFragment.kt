/*
 * Shows a booking's ancillaries and extras as a list, and lets the user confirm or cancel the
 * pending booking draft. The view model is built from the booking number and publication code
 * stored in the arguments, and it publishes a sealed State. setupView maps each state to one of
 * these: the list, a loading or error view, a blocking floating loader, or an alert raised through
 * the host activity's listener. Tapping a list item opens an ancillary options screen or an in-app
 * browser. Each user action and draft outcome is sent to analytics with the same booking number
 * and publication code.
 */
package com.alsavex.myportal.modules.selfservices.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.bookings.domain.entities.BookingExtra
import com.alsavex.myportal.modules.selfservices.domain.entities.Ancillary
import com.alsavex.myportal.modules.selfservices.domain.entities.BookingDraft
import com.alsavex.myportal.modules.selfservices.presentation.adapters.SelfServiceAncillariesAdapter
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillariesViewModel
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillariesViewModel.State
import com.alsavex.myportal.modules.selfservices.presentation.viewmodels.SelfServiceAncillariesViewModelFactory
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.utils.Utils
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSFloatingLoader
import org.kodein.di.generic.instance

class SelfServiceAncillariesFragment : BaseFragment() {

	/**
	 * The factory runs only on the first access of viewModel, in onCreate. By then the arguments
	 * set by newInstance are available.
	 */
	private val viewModel by viewModels<SelfServiceAncillariesViewModel> {
		SelfServiceAncillariesViewModelFactory(requireActivity().application, retrieveBookingNumber(), retrievePublicationCode())
	}

	/**
	 * Built on first use. That must happen while the fragment is attached, because requireContext
	 * throws otherwise.
	 */
	private val navigator: MyPortalNavigator by lazy { MyPortalConfig(requireContext()).myPortalNavigator }

	/**
	 * Resolved from the dependency container by tag. Used only to pick the list's locale for the
	 * publication code.
	 */
	private val catalogConfigurations: CatalogConfigurations by instance(tag = "DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")

	private lateinit var loadingView: LoadingView
	private lateinit var ancillariesRecycler: RecyclerView
	private lateinit var draftUpdatedLayout: LinearLayout
	private lateinit var confirmDraftButton: MDSButton
	private lateinit var cancelDraftButton: MDSButton

	/**
	 * Stays null when the host activity does not implement the listener. In that case every alert
	 * call below is skipped.
	 */
	private var activityListener: SelfServiceAncillariesFragmentListener? = null

	/**
	 * Null until the first Success state after a view is created. setupSuccessView uses this to
	 * decide whether to build the adapter or update it.
	 */
	private var adapter: SelfServiceAncillariesAdapter? = null

	/**
	 * The blocking loader shown while a draft is confirmed or deleted. The states that end a draft
	 * operation dismiss it.
	 */
	private var floatingLoader: MDSFloatingLoader? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME, bookingNumber = retrieveBookingNumber())
		// Observed with the fragment itself as owner. LiveData delivers only once the owner is
		// started, which comes after onCreateView has bound the views setupView touches. Null
		// values are ignored.
		viewModel.state.observe(this) { if (it != null) setupView(it) }
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		// The layout is hosted inside a LoadingView so that loading, content and error can be
		// swapped. Views must be bound before initControls reads the lateinit fields.
		loadingView = LoadingView(requireContext()).apply {
			setContentView(R.layout.fragment_self_service_ancillaries)
			bindViews(this)
			initControls()
		}
		return loadingView
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// A safe cast, so a host that does not implement the listener is still accepted.
		activityListener = context as? SelfServiceAncillariesFragmentListener
	}

	// ------------------------------------------------------------------------
	// region Public Methods
	// ------------------------------------------------------------------------
	fun draftAlertDismissed() {
		viewModel.draftErrorsDismissed()
	}

	/**
	 * Returns true only while the current state is Success and the draft has been updated. Any
	 * other state, including no state yet, counts as unchanged.
	 */
	fun draftHasChanges(): Boolean {
		val state = viewModel.state.value
		return if (state is State.Success) {
			state.bookingDraftUpdated
		} else {
			false
		}
	}
	// endregion

	// ------------------------------------------------------------------------
	// region Private Methods
	// ------------------------------------------------------------------------
	private fun bindViews(view: LoadingView) {
		ancillariesRecycler = view.findViewById(R.id.ancillariesRecycler)
		draftUpdatedLayout = view.findViewById(R.id.draftUpdatedLayout)
		confirmDraftButton = view.findViewById(R.id.confirmDraftButton)
		cancelDraftButton = view.findViewById(R.id.cancelDraftButton)
	}

	private fun initControls() {
		// Cleared because a new view brings a new RecyclerView. The next Success state then builds
		// and attaches a fresh adapter instead of updating the old one.
		adapter = null
		ancillariesRecycler.setHasFixedSize(true)
		ancillariesRecycler.itemAnimator = DefaultItemAnimator()
		ancillariesRecycler.layoutManager = LinearLayoutManager(requireContext())
		ancillariesRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				super.onScrollStateChanged(recyclerView, newState)
				// Direction 1 asks whether more content lies below. While it does, the
				// confirm/cancel bar gets 3 dp of elevation so it casts a shadow over the list; at
				// the bottom the elevation drops to 0. This runs only when the scroll state
				// changes, not on first layout.
				if (recyclerView.canScrollVertically(1)) {
					draftUpdatedLayout.elevation = Utils.dpToPx(3).toFloat()
				} else {
					draftUpdatedLayout.elevation = Utils.dpToPx(0).toFloat()
				}
			}
		})

		confirmDraftButton.setOnClickListener {
			confirmBookingDraft()
		}
		cancelDraftButton.setOnClickListener {
			cancelBookingDraft()
		}
	}

	/**
	 * Both readers force non-null. A fragment whose arguments lack either key therefore throws on
	 * the first call.
	 */
	private fun retrieveBookingNumber() = arguments.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!

	private fun retrievePublicationCode() = arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!

	private fun setupView(state: State) {
		// The when is used as a value through exhaustive, so the compiler requires a branch for
		// every State subtype.
		when (state) {
			State.Loading -> loadingView.showLoading()
			is State.Success -> {
				setupSuccessView(state)
				loadingView.showContent()
			}
			is State.Error -> {
				// The error is wrapped in a one-shot holder; a redelivered state (e.g. after
				// recreation) consumes null and shows the generic error.
				setupErrorView(state.error.consume())
			}
			is State.DraftExpired -> {
				// The branches that end a draft operation dismiss the blocking loader first. The
				// confirming or deleting state that came before them put it on screen.
				floatingLoader?.dismiss()
				if (state.informUser) {
					activityListener?.showDraftExpiredAlert()
				} else {
					// Close the screen without informing the user
					activity?.finish()
				}
			}
			is State.ConfirmingBookingDraft -> setupConfirmingDraftView()
			is State.DeletingBookingDraft -> setupDeletingDraftView()
			State.DraftCanceled -> {
				floatingLoader?.dismiss()
				activityListener?.showDraftCanceledAlert()
				trackResultDraftCanceled()
			}
			State.DraftConfirmed -> {
				floatingLoader?.dismiss()
				activityListener?.showBookingUpdatedAlert()
				trackResultDraftSaveSuccess()
			}
			is State.DraftCancelError -> {
				floatingLoader?.dismiss()
				// consume hands out the error only once, so a redelivered state does not raise the
				// alert again.
				state.error.consume()?.let { activityListener?.showDraftCancelErrorAlert(it) }
			}
			is State.DraftConfirmError -> {
				floatingLoader?.dismiss()
				state.error.consume()?.let { activityListener?.showDraftConfirmErrorAlert(it) }
				trackResultDraftSaveFailure()
			}
		}.exhaustive
	}

	private fun setupErrorView(exception: Exception?) {
		// The factory turns the exception, which may be null, into a user-facing message. Tapping
		// the error view asks the view model to reload.
		val errorViewModel = DefaultErrorMessageFactory().create(requireContext(), exception)
		loadingView.setErrorText(errorViewModel.message)
		loadingView.showError(exception)
		loadingView.setErrorClickListener {
			viewModel.reload()
		}
	}

	private fun setupSuccessView(state: State.Success) {
		// The first Success after a view is created builds the adapter, and later ones push new
		// data into it. The bottom bar shows only when the draft has been updated.
		if (adapter == null) {
			setAdapter(state.bookingDraft, state.extras)
		} else {
			updateAdapter(state.bookingDraft, state.extras)
		}
		draftUpdatedLayout.visibility = if (state.bookingDraftUpdated) View.VISIBLE else View.GONE
	}

	private fun setupDeletingDraftView() {
		// A repeated state replaces the loader instead of leaving the first one on screen.
		floatingLoader?.dismiss()
		// Not cancelable, so the user cannot dismiss it while deletion runs. Unlike the confirming
		// loader, it shows no message.
		floatingLoader = MDSFloatingLoader.show(
			tag = TAG_FLOATING_LOADER_DELETING,
			fragmentManager = parentFragmentManager,
			loadingMessage = "",
			cancelable = false
		)
	}

	private fun setupConfirmingDraftView() {
		floatingLoader?.dismiss()
		floatingLoader = MDSFloatingLoader.show(
			tag = TAG_FLOATING_LOADER_SAVING,
			fragmentManager = parentFragmentManager,
			loadingMessage = getString(R.string.bookings_ancillaries_draft_confirm_loading),
			cancelable = false
		)
	}

	private fun setAdapter(bookingDraft: BookingDraft, extras: List<BookingExtra>?) {
		// The list's locale is looked up from the publication code, so prices and texts follow the
		// booking's catalog configuration.
		adapter = SelfServiceAncillariesAdapter(
			bookingDraft, extras,
			catalogConfigurations.getLocale(retrievePublicationCode())
		)

		// Only extra and ancillary items navigate. A click on any other item kind is logged as an
		// error and otherwise ignored.
		adapter!!.onClickListener = {
			when (it) {
				is SelfServiceAncillariesAdapter.SelfServiceAncillariesItem.ItemExtra -> openExtra(it.data)
				is SelfServiceAncillariesAdapter.SelfServiceAncillariesItem.ItemAncillary -> openAncillary(it.data)
				else -> SundioLog.e(LOG_TAG, "SelfServiceAncillariesFragment selected item $it that shouldn't be clickable!")
			}
		}

		ancillariesRecycler.adapter = adapter
	}

	private fun updateAdapter(bookingDraft: BookingDraft, extras: List<BookingExtra>?) {
		adapter?.updateData(bookingDraft, extras)
	}

	private fun openAncillary(ancillary: Ancillary) {
		trackOpenAncillary(ancillary.groupCode)

		// The options screen receives the booking identity plus the group's code, its title and
		// whether its terms were accepted.
		navigator.navigateToSelfServiceAncillaryOptions(
			requireContext(),
			publicationCode = retrievePublicationCode(),
			bookingNumber = retrieveBookingNumber(),
			ancillaryGroupCode = ancillary.groupCode,
			ancillaryTitle = ancillary.title,
			termsAndConditionsAccepted = ancillary.termsAndConditionsAccepted
		)
	}

	private fun openExtra(extra: BookingExtra) {
		trackOpenExtra(extra)

		// Extras open in the in-app browser at the extra's own URL.
		navigator.navigateToInAppBrowser(requireContext(), extra.url)
	}

	private fun confirmBookingDraft() {
		// This only starts the request. Its progress and result arrive later as
		// ConfirmingBookingDraft, then DraftConfirmed or DraftConfirmError, all handled in
		// setupView.
		viewModel.confirmBookingDraft()
		trackActionConfirmDraft()
	}

	/**
	 * Public, unlike confirmBookingDraft, so the host can trigger the same cancel request and
	 * tracking.
	 */
	fun cancelBookingDraft() {
		viewModel.cancelBookingDraft()
		trackActionCancelDraft()
	}
	// endregion

	// ------------------------------------------------------------------------
	// region Analytics Methods
	// ------------------------------------------------------------------------
	private fun trackOpenExtra(extra: BookingExtra) {
		// Only a taxi-to-airport extra has an analytics identifier. UNKNOWN maps to null, and then
		// nothing is sent.
		val action = when (extra.type) {
			BookingExtra.Type.TAXI_TO_AIRPORT -> "ExtraTaxiToAirport"
			BookingExtra.Type.UNKNOWN -> null
		}

		if (action != null) {
			SundioAnalytics.trackOpenAction(
				identifier = action,
				publicationCode = retrievePublicationCode(),
				bookingNumber = retrieveBookingNumber()
			)
		}
	}

	private fun trackOpenAncillary(groupCode: String) {
		// The group code goes in the label so opens can be told apart per ancillary group.
		SundioAnalytics.trackOpenAction(
			identifier = "SelfServiceAncillary",
			label = groupCode,
			publicationCode = retrievePublicationCode(),
			bookingNumber = retrieveBookingNumber()
		)
	}

	private fun trackResultDraftSaveSuccess() {
		// Result events record how a draft ended, while the open-action events further down record
		// the button taps that started it.
		SundioAnalytics.trackActionResult(
			identifier = "SelfServiceAncillariesDraftSaveSuccess",
			publicationCode = retrievePublicationCode(),
			bookingNumber = retrieveBookingNumber()
		)
	}

	private fun trackResultDraftSaveFailure() {
		SundioAnalytics.trackActionResult(
			identifier = "SelfServiceAncillariesDraftSaveFailure",
			publicationCode = retrievePublicationCode(),
			bookingNumber = retrieveBookingNumber()
		)
	}

	private fun trackResultDraftCanceled() {
		SundioAnalytics.trackActionResult(
			identifier = "SelfServiceAncillariesDraftCanceled",
			publicationCode = retrievePublicationCode(),
			bookingNumber = retrieveBookingNumber()
		)
	}

	private fun trackActionConfirmDraft() {
		SundioAnalytics.trackOpenAction(
			identifier = "SelfServiceAncillariesDraftSave",
			publicationCode = retrievePublicationCode(),
			bookingNumber = retrieveBookingNumber()
		)
	}

	private fun trackActionCancelDraft() {
		SundioAnalytics.trackOpenAction(
			identifier = "SelfServiceAncillariesDraftCancel",
			publicationCode = retrievePublicationCode(),
			bookingNumber = retrieveBookingNumber()
		)
	}
	// endregion

	// ------------------------------------------------------------------------
	// region Static Data
	// ------------------------------------------------------------------------
	companion object {

		private const val LOG_TAG = "MyPortal"

		/**
		 * Keys written by newInstance and read back by the argument readers, so both sides must
		 * use the same constants.
		 */
		private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
		private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"

		/**
		 * Fragment-manager tags for the two blocking loaders.
		 */
		private const val TAG_FLOATING_LOADER_SAVING = "TAG_FLOATING_LOADER_SAVING"
		private const val TAG_FLOATING_LOADER_DELETING = "TAG_FLOATING_LOADER_DELETING"

		private const val SCREEN_NAME = "SelfServiceAncillaries"

		fun newInstance(bookingNumber: Long, publicationCode: String): SelfServiceAncillariesFragment {
			// Stores both values in the arguments bundle. The view model factory, navigation and
			// every tracking call read them back from there.
			val fragment = SelfServiceAncillariesFragment()

			fragment.arguments = Bundle().apply {
				putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
				putString(BUNDLE_PUBLICATION_CODE, publicationCode)
			}
			return fragment
		}
	}
	// endregion

	interface SelfServiceAncillariesFragmentListener {
		/**
		 * Alerts the host activity shows for draft outcomes. setupView calls them as the matching
		 * states arrive.
		 */
		fun showDraftExpiredAlert()
		fun showDraftCanceledAlert()
		fun showBookingUpdatedAlert()

		/**
		 * The error alerts receive the exception taken from the state. setupView calls them only
		 * when that exception had not been consumed yet.
		 */
		fun showDraftCancelErrorAlert(exception: Exception?)
		fun showDraftConfirmErrorAlert(exception: Exception?)
	}
}
