/*
 * Shows the payment screen for one booking and drives it from a view model's state stream.
 * onCreate observes PaymentMethodsViewModel.state, and setupView routes each State subclass to a
 * setup method that switches which sections of one inflated layout are visible. Clicks on method
 * rows, amount rows and the pay buttons, and results from the web view, go back to the view model,
 * which emits the next state; the fragment keeps little flow state of its own beyond the floating
 * loader shown while a payment is submitted. Depending on provider and configuration, a chosen
 * method is paid through a bank-transfer details panel, an embedded Adyen card or iDEAL component,
 * a web view wrapped by PaymentViewFacade, or an in-app browser opened on a configured link.
 * Outcomes are tracked in analytics and passed to the hosting activity through
 * PaymentMethodsFragmentListener, which shows dialogs or finishes the activity.
 */
package com.welriria.payments.payments.presentation.fragments

import android.animation.LayoutTransition
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider

import com.adyen.checkout.card.CardComponent
import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.card.CardView
import com.adyen.checkout.components.model.payments.request.PaymentComponentData
import com.adyen.checkout.ideal.IdealComponent
import com.adyen.checkout.ideal.IdealConfiguration
import com.adyen.checkout.ideal.IdealSpinnerView
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.vouchers.presentation.activities.AvailableVouchersActivity
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.utils.IntentUtils
import com.welriria.core.utils.Utils
import com.welriria.payments.R
import com.welriria.payments.configurations.PaymentsConfigurations
import com.welriria.payments.payments.data.entities.DataPaymentMethodType
import com.welriria.payments.payments.domain.entities.AdyenPaymentParams
import com.welriria.payments.payments.domain.entities.PaymentAmount
import com.welriria.payments.payments.domain.entities.PaymentAmountType
import com.welriria.payments.payments.domain.entities.PaymentMethod
import com.welriria.payments.payments.domain.entities.PaymentProvider
import com.welriria.payments.payments.domain.entities.PaymentUrlParams
import com.welriria.payments.payments.domain.entities.ResultCode
import com.welriria.payments.payments.presentation.adapters.PaymentAmountViewAdapter
import com.welriria.payments.payments.presentation.adapters.PaymentMethodViewAdapter
import com.welriria.payments.payments.presentation.decorators.PaymentAmountDecorator
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModel
import com.welriria.payments.payments.presentation.viewmodels.PaymentMethodsViewModelFactory
import com.welriria.payments.payments.presentation.views.PaymentViewFacade
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSFloatingLoader

/**
 * Must be created through newInstance, because the view model factory, the analytics calls and
 * most click handlers read the publication code and booking number from the fragment arguments.
 * The host activity is expected to implement PaymentMethodsFragmentListener; if it does not, every
 * listener call here quietly does nothing.
 */
class PaymentMethodsFragment : BaseFragment() {

    /**
     * Lazy because requireContext throws before the fragment is attached; the first use comes from
     * menu creation or click handlers, which run after attach.
     */
    private val myPortalConfig by lazy { MyPortalConfig(requireContext()) }
    private val myPortalNavigator by lazy { myPortalConfig.myPortalNavigator }
    private val paymentsConfigurations by lazy { PaymentsConfigurations(requireContext()) }
    /**
     * Both adapters are created with the fragment rather than with the view, and initControls
     * points them at the new parent layouts each time a view is created.
     */
    private val paymentMethodViewAdapter = PaymentMethodViewAdapter()
    private val paymentAmountViewAdapter = PaymentAmountViewAdapter()
    /**
     * Assigned in onAttach and cleared in onDetach, so it is null outside that window or when the
     * host does not implement the interface; every use goes through a null-aware call.
     */
    private var listenerActivity: PaymentMethodsFragmentListener? = null
    /**
     * Set when the SubmittingPayment state arrives and dismissed when a Payment, PaymentFinished
     * or PaymentSecurityChallenge state follows, so the loader covers the time the view model
     * spends submitting.
     */
    private var submitPaymentFloatingLoader: MDSFloatingLoader? = null

    /**
     * Root view returned from onCreateView; it wraps the inflated layout and switches between
     * full-screen loading, error and content.
     */
    private lateinit var loadingView: LoadingView
    /**
     * Wraps the web view and its loader, and reports payment outcomes back through the callbacks
     * set in initControls.
     */
    private lateinit var paymentViewFacade: PaymentViewFacade

    private lateinit var disclaimerLayout: LinearLayout
    private lateinit var showPriceDetailsLink: CustomFontTextView
    private lateinit var paymentAmountsLayout: LinearLayout
    private lateinit var paymentMethodsHeading: CustomFontTextView
    private lateinit var amountSelectionLayout: LinearLayout
    private lateinit var paymentMethodsLayout: LinearLayout
    private lateinit var payButton: MDSButton
    private lateinit var paymentLayout: FrameLayout
    private lateinit var amountSelectionLayoutContainer: FrameLayout
    private lateinit var bankTransferLayoutContainer: FrameLayout
    private lateinit var adyenLayoutContainer: FrameLayout
    private lateinit var bannerAndHeadingContainer: LinearLayout
    private lateinit var bankTransferLayout: LinearLayout
    private lateinit var bankTransferAmountText: CustomFontTextView
    private lateinit var bankTransferAmountDetailsLink: CustomFontTextView
    private lateinit var bankTransferBankAccountText: CustomFontTextView
    private lateinit var bankTransferSwiftText: CustomFontTextView
    private lateinit var bankTransferBeneficiaryText: CustomFontTextView
    private lateinit var bankTransferConceptText: CustomFontTextView
    private lateinit var bankTransferRemarksText: CustomFontTextView
    private lateinit var bankTransferBankAccountLayout: LinearLayout
    private lateinit var bankTransferSwiftLayout: LinearLayout
    private lateinit var bankTransferBeneficiaryLayout: LinearLayout
    private lateinit var bankTransferConceptLayout: LinearLayout
    private lateinit var bankTransferRemarksLayout: LinearLayout
    private lateinit var adyenLayout: LinearLayout
    private lateinit var adyenLoading: LoadingView
    private lateinit var adyenPaymentContainer: LinearLayout
    private lateinit var adyenCardView: CardView
    private lateinit var adyenIdealSpinnerView: IdealSpinnerView
    private lateinit var adyenPayButton: MDSButton

    /**
     * The launcher is registered while the fragment is constructed, because Activity Result API
     * callbacks have to be registered before the fragment is created. RESULT_VOUCHER_REDEEMED from
     * the vouchers screen closes this flow as a finished payment. Any other code leaves the user on
     * this screen.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == AvailableVouchersActivity.RESULT_VOUCHER_REDEEMED) listenerActivity?.finishActivityPaymentFinished(true)
    }

    /**
     * The factory reads both fragment arguments. The view model therefore needs a fragment built
     * through newInstance, or the `!!` in the retrieve helpers throws on first access.
     */
    // ViewModelProvider spelled out: kotlinc 1.9.24's backend fails on the inlined viewModels {}
    // in this class (a clash of the names of the classes it regenerates).
    private val viewModel: PaymentMethodsViewModel by lazy {
        // ViewModelProvider returns the instance already held in this fragment's store if there is
        // one, so the factory and its argument reads only matter the first time.
        ViewModelProvider(this, PaymentMethodsViewModelFactory(requireActivity().application, retrievePublicationCode(), retrieveBookingNumber()))[PaymentMethodsViewModel::class.java]
    }

    /**
     * Builds the view in code and does not inflate it from the container, so the returned
     * LoadingView is the root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected.
        setHasOptionsMenu(true)

        // The layout is inflated into the LoadingView, so every id that bindViews looks up sits
        // below this root.
        loadingView = LoadingView(requireContext())
        loadingView.setContentView(R.layout.fragment_payment_methods)

        // bindViews has to come first: initControls attaches listeners to the lateinit fields it
        // assigns, and reading one before assignment throws UninitializedPropertyAccessException.
        bindViews(loadingView)
        initControls(loadingView)

        return loadingView
    }

    /**
     * onCreate runs before onCreateView, but the observer below is tied to the fragment lifecycle
     * and LiveData only delivers once that lifecycle is at least STARTED, which comes after the
     * view and its lateinit fields exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every fragment creation, including a recreation after a configuration change, so
        // the screen visit is tracked again in that case.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME, bookingNumber = retrieveBookingNumber())

        // A null state is ignored; every non-null one is rendered by setupView, including the last
        // value, which is delivered again when the observer becomes active.
        viewModel.state.observe(this) { viewState ->
            viewState?.run(::setupView)
        }
    }

    /**
     * The FAQ menu is inflated only when the configuration enables it for this publication code;
     * otherwise the fragment adds no items.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (paymentsConfigurations.getPaymentsFaqEnabled(retrievePublicationCode())) {
            inflater.inflate(R.menu.activity_payment_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returns false for items it does not own, so the host and other fragments can still handle
     * them.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_faq -> {
                openPaymentFAQ()
                true
            }
            else -> false
        }
    }

    /**
     * A host that does not implement the interface leaves the listener null and does not throw.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listenerActivity = context as? PaymentMethodsFragmentListener
    }

    override fun onDetach() {
        super.onDetach()
        listenerActivity = null
    }

    /**
     * Resolves every lateinit view field from the inflated layout; each id must exist in
     * fragment_payment_methods.
     */
    private fun bindViews(view: View) {
        with(view) {
            disclaimerLayout = findViewById(R.id.disclaimerLayout)
            showPriceDetailsLink = findViewById(R.id.showPriceDetailsLink)
            paymentAmountsLayout = findViewById(R.id.paymentAmountsLayout)
            paymentMethodsHeading = findViewById(R.id.paymentMethodsHeading)
            amountSelectionLayout = findViewById(R.id.amountSelectionLayout)
            paymentMethodsLayout = findViewById(R.id.paymentMethodsLayout)
            payButton = findViewById(R.id.payButton)
            paymentLayout = findViewById(R.id.paymentLayout)
            amountSelectionLayoutContainer = findViewById(R.id.amountSelectionLayoutContainer)
            bankTransferLayoutContainer = findViewById(R.id.bankTransferLayoutContainer)
            adyenLayoutContainer = findViewById(R.id.adyenLayoutContainer)
            bannerAndHeadingContainer = findViewById(R.id.bannerAndHeadingContainer)
            bankTransferLayout = findViewById(R.id.bankTransferLayout)
            bankTransferAmountText = findViewById(R.id.bankTransferAmountText)
            bankTransferAmountDetailsLink = findViewById(R.id.bankTransferAmountDetailsLink)
            bankTransferBankAccountText = findViewById(R.id.bankTransferBankAccountText)
            bankTransferSwiftText = findViewById(R.id.bankTransferBicSwiftText)
            bankTransferBeneficiaryText = findViewById(R.id.bankTransferBeneficiaryText)
            bankTransferConceptText = findViewById(R.id.bankTransferConceptText)
            bankTransferRemarksText = findViewById(R.id.bankTransferRemarksText)
            bankTransferBankAccountLayout = findViewById(R.id.bankTransferBankAccountLayout)
            bankTransferSwiftLayout = findViewById(R.id.bankTransferBicSwiftLayout)
            bankTransferBeneficiaryLayout = findViewById(R.id.bankTransferBeneficiaryLayout)
            bankTransferConceptLayout = findViewById(R.id.bankTransferConceptLayout)
            bankTransferRemarksLayout = findViewById(R.id.bankTransferRemarksLayout)
            adyenLayout = findViewById(R.id.adyenLayout)
            adyenLoading = findViewById(R.id.adyenLoading)
            adyenPaymentContainer = findViewById(R.id.adyenPaymentContainer)
            adyenCardView = findViewById(R.id.adyenCardView)
            adyenIdealSpinnerView = findViewById(R.id.adyenIdealSpinnerView)
            adyenPayButton = findViewById(R.id.adyenPayButton)
        }
    }

    /**
     * Builds the web-view facade and wires every listener for this view. The lambdas read the view
     * model state and the arguments when they fire, not when they are set.
     */
    private fun initControls(view: View) {
        paymentViewFacade = PaymentViewFacade(
            context = requireContext(),
            lifecycle = lifecycle,
            loadingView = view.findViewById(R.id.webViewLoading),
            webView = view.findViewById(R.id.webView)
        )

        // Both price-detail links open the same booking price overview with the same arguments.
        showPriceDetailsLink.setOnClickListener {
            myPortalNavigator.navigateToBookingPriceOverview(requireContext(), retrieveBookingNumber(), retrievePublicationCode(), false)
        }

        bankTransferAmountDetailsLink.setOnClickListener {
            myPortalNavigator.navigateToBookingPriceOverview(requireContext(), retrieveBookingNumber(), retrievePublicationCode(), false)
        }
        // Each tap copies whatever text setupBankTransferView last wrote into that field and
        // tracks the copy under its own identifier.
        bankTransferBankAccountText.setOnClickListener {
            copyBankAccountToClipboard(bankTransferBankAccountText.text.toString())
        }
        bankTransferSwiftText.setOnClickListener {
            copyBicSwiftToClipboard(bankTransferSwiftText.text.toString())
        }
        bankTransferBeneficiaryText.setOnClickListener {
            copyBeneficiaryToClipboard(bankTransferBeneficiaryText.text.toString())
        }

        // Amount taps only notify the view model; the highlight changes when the resulting
        // PaymentAmounts state is rendered through paymentAmountSelected.
        with(paymentAmountViewAdapter) {
            setParentViewGroup(paymentAmountsLayout)
            clickListener = { _, paymentAmount -> viewModel.selectPaymentAmount(paymentAmount) }
        }

        with(paymentMethodViewAdapter) {
            setParentViewGroup(paymentMethodsLayout)
            // One row acts as a toggle. In the PaymentMethods state, where the full list is shown,
            // a tap selects; in any other state only the selected row is visible, and a tap
            // deselects and brings the list back. Vouchers bypass the view model and open the
            // vouchers screen for a result instead.
            clickListener = { clickedPaymentMethod ->
                if (viewModel.state.value is PaymentMethodsViewModel.State.PaymentMethods) {
                    trackPaymentMethodSelected(clickedPaymentMethod)
                    if (clickedPaymentMethod is PaymentMethod.Voucher) {
                        openAvailableVouchers(clickedPaymentMethod)
                    } else viewModel.selectPaymentMethod(clickedPaymentMethod)
                } else {
                    trackPaymentMethodDeselected(clickedPaymentMethod)
                    viewModel.deselectPaymentMethod()
                }
            }
        }

        // Maps web-view outcomes to dialogs, tracking or an external app, then resets the
        // selection for each result except PaymentCatalog.
        paymentViewFacade.setOnPaymentResult { paymentResult ->
            when (paymentResult) {
                is PaymentViewFacade.PaymentResult.WebViewError -> {
                    listenerActivity?.showPaymentProviderFailedDialog()
                    SundioLog.e(TAG, "PaymentResult.WebViewError || bookingNumber=[${retrieveBookingNumber()}] || publicationCode=[${retrievePublicationCode()}]", true)
                }
                is PaymentViewFacade.PaymentResult.UnsupportedSchemeError -> {
                    // && short-circuits, so openExternalApp is only tried with a non-blank URL; a
                    // blank URL or a failed launch falls through to the failure dialog and the
                    // log.
                    val opened = !paymentResult.url.isNullOrBlank() && IntentUtils.openExternalApp(requireActivity(), paymentResult.url)
                    if (!opened) {
                        listenerActivity?.showPaymentProviderFailedDialog()
                        SundioLog.e(TAG, "PaymentResult.UnsupportedSchemeError && !opened || bookingNumber=[${retrieveBookingNumber()}] || publicationCode=[${retrievePublicationCode()}]", true)
                    }
                }
                // Success is reported only while the state is still Payment, because the amount
                // passed to tracking comes from that state; in any other state the result is
                // dropped.
                PaymentViewFacade.PaymentResult.PaymentAccepted -> {
                    (viewModel.state.value as? PaymentMethodsViewModel.State.Payment)?.run {
                        onPaymentSuccess(selectedPaymentAmount)
                    }
                }
                is PaymentViewFacade.PaymentResult.PaymentException,
                is PaymentViewFacade.PaymentResult.PaymentDeclined -> {
                    // Exceptions and declines share one path: failure tracking and the pay-failed
                    // dialog.
                    onPaymentFailed()
                }
                PaymentViewFacade.PaymentResult.PaymentCancelled -> {
                    // A cancel counts only while a payment is on screen; the cancel handler
                    // finishes the activity with false.
                    if (viewModel.state.value is PaymentMethodsViewModel.State.Payment) onPaymentCanceled()
                }
                // PaymentCatalog triggers nothing and is also excluded from the reset below, so
                // the current selection stays as it is.
                PaymentViewFacade.PaymentResult.PaymentCatalog -> {
                }
            }
            // Runs after the branch above, so the dialog or finish request is issued first and
            // then the view model is sent back to the method list. For example, PaymentDeclined
            // shows the pay-failed dialog and then deselects.
            if (paymentResult != PaymentViewFacade.PaymentResult.PaymentCatalog) viewModel.deselectPaymentMethod()
        }

        // The listener's Boolean is handed back to the facade; with no listener attached the
        // lambda returns false.
        paymentViewFacade.setOnJsDialog { dialogType, message, jsResult ->
            listenerActivity?.showPaymentJsDialog(dialogType, message, jsResult) ?: false
        }

        // Links clicked inside the payment web view open in the in-app browser and leave this web
        // view where it is.
        paymentViewFacade.setOnLinkClicked { url ->
            myPortalNavigator.navigateToInAppBrowser(requireContext(), url)
        }

        // Only starts the payment; the screens that follow come from the states the view model
        // emits in response.
        payButton.setOnClickListener {
            viewModel.startPayment()
        }

        // Default transitions animate visibility changes of the children, which lets the row
        // filtering in the setup methods collapse the list with animation.
        bannerAndHeadingContainer.layoutTransition = LayoutTransition()
        paymentMethodsLayout.layoutTransition = LayoutTransition()

        amountSelectionLayoutContainer.layoutTransition = LayoutTransition()
        bankTransferLayoutContainer.layoutTransition = LayoutTransition()
        adyenLayoutContainer.layoutTransition = LayoutTransition()

        // The payment area fades in and out over ANIM_DURATION (750 ms), while the change
        // animations are set to 0 so the surrounding layout moves at once and does not slide.
        paymentLayout.layoutTransition = LayoutTransition().apply {
            setDuration(LayoutTransition.APPEARING, ANIM_DURATION)
            setDuration(LayoutTransition.CHANGE_APPEARING, 0)
            setDuration(LayoutTransition.DISAPPEARING, ANIM_DURATION)
            setDuration(LayoutTransition.CHANGE_DISAPPEARING, 0)
        }

        // The amount, bank-transfer and Adyen containers use 300 ms for appearing and disappearing
        // and 0 for change animations.
        amountSelectionLayoutContainer.layoutTransition = LayoutTransition().apply {
            setDuration(LayoutTransition.APPEARING, 300)
            setDuration(LayoutTransition.CHANGE_APPEARING, 0)
            setDuration(LayoutTransition.DISAPPEARING, 300)
            setDuration(LayoutTransition.CHANGE_DISAPPEARING, 0)
        }

        bankTransferLayoutContainer.layoutTransition = LayoutTransition().apply {
            setDuration(LayoutTransition.APPEARING, 300)
            setDuration(LayoutTransition.CHANGE_APPEARING, 0)
            setDuration(LayoutTransition.DISAPPEARING, 300)
            setDuration(LayoutTransition.CHANGE_DISAPPEARING, 0)
        }

        adyenLayoutContainer.layoutTransition = LayoutTransition().apply {
            setDuration(LayoutTransition.APPEARING, 300)
            setDuration(LayoutTransition.CHANGE_APPEARING, 0)
            setDuration(LayoutTransition.DISAPPEARING, 300)
            setDuration(LayoutTransition.CHANGE_DISAPPEARING, 0)
        }
    }

    /**
     * Chaining exhaustive makes the when an expression, so the compiler requires a branch for
     * every State subclass, and adding a state fails the build until it is handled here.
     */
    private fun setupView(viewState: PaymentMethodsViewModel.State) {
        when (viewState) {
            is PaymentMethodsViewModel.State.Loading -> setupLoadingScreen()
            is PaymentMethodsViewModel.State.PaymentMethods -> setupPaymentMethodsScreen(viewState)
            is PaymentMethodsViewModel.State.PaymentAmounts -> setupPaymentAmountsScreen(viewState)
            is PaymentMethodsViewModel.State.Payment -> setupPaymentScreen(viewState)
            is PaymentMethodsViewModel.State.Error -> setupErrorScreen(viewState.error)
            is PaymentMethodsViewModel.State.LoadingPayment -> setupLoadingPaymentScreen(viewState)
            is PaymentMethodsViewModel.State.LoadingPaymentError -> setupLoadingPaymentErrorScreen(viewState)
            is PaymentMethodsViewModel.State.SubmittingPayment -> setupSubmittingPaymentScreen()
            is PaymentMethodsViewModel.State.PaymentFinished -> setupPaymentFinishedScreen(viewState)
            is PaymentMethodsViewModel.State.PaymentSecurityChallenge -> setupPaymentSecurityChallengeScreen(viewState)
        }.exhaustive
    }

    /**
     * Full-screen loader over the whole layout; sections hidden earlier stay as they were beneath
     * it.
     */
    private fun setupLoadingScreen() {
        loadingView.showLoading()
    }

    /**
     * The retry click asks the view model to reload and does not reset any view here; the next
     * state decides what is shown.
     */
    private fun setupErrorScreen(exception: Exception) {
        val errorMessage = DefaultErrorMessageFactory().create(requireContext(), exception)
        loadingView.setErrorText(errorMessage.message)
        loadingView.showError(exception)
        loadingView.setErrorClickListener { viewModel.reload() }
    }

    /**
     * The exception is read through consume(), and the dialog and log run only when that returns a
     * non-null value. A state that carries no exception still renders the list.
     */
    private fun setupPaymentMethodsScreen(viewState: PaymentMethodsViewModel.State.PaymentMethods) {
        viewState.exception?.consume()?.let { exception ->
            listenerActivity?.showPaymentProviderFailedDialog()
            SundioLog.e(TAG, "setupPaymentMethodsScreen with exception $exception || bookingNumber=[${retrieveBookingNumber()}] || publicationCode=[${retrievePublicationCode()}]", true)
        }
        // A native provider shows the method list inside this screen; anything else leaves for the
        // external page and finishes the activity.
        val isNativePayment = isNativePayment(viewState.paymentProvider)
        if (isNativePayment) {
            paymentMethodViewAdapter.values = viewState.availablePaymentMethods
            disclaimerLayout.visibility = View.VISIBLE
            paymentMethodsLayout.visibility = View.VISIBLE
            paymentMethodsHeading.visibility = View.VISIBLE
            amountSelectionLayout.visibility = View.GONE
            bankTransferLayout.visibility = View.GONE
            paymentViewFacade.isVisible = false
            adyenLayout.visibility = View.GONE
            loadingView.showContent()
        } else {
            openExternalPayment()
        }
    }

    /**
     * The when over the enum has no else, so a new PaymentProvider value has to be added here. Two
     * providers are always native; ADYEN is native only when the configuration enables it for this
     * publication code.
     */
    private fun isNativePayment(paymentProvider: PaymentProvider) = when (paymentProvider) {
        PaymentProvider.OGONE -> true
        PaymentProvider.BUCKAROO -> true
        PaymentProvider.ADYEN -> paymentsConfigurations.getPaymentsAdyenNativeEnabled(retrievePublicationCode())
    }

    /**
     * Opens the configured external payment link and then finishes the activity with false,
     * whether or not a link was found.
     */
    private fun openExternalPayment() {
        val bookingNumber = retrieveBookingNumber()
        // The literal "[BOOKING_NR]" placeholder is replaced case-sensitively by the booking
        // number; for example "pay/[BOOKING_NR]" with booking 123456 becomes "pay/123456". A
        // missing link yields null and only logs.
        val externalPaymentLink = paymentsConfigurations.getPaymentsExternalLink(retrievePublicationCode())
            ?.replace("[BOOKING_NR]", bookingNumber.toString(), false)
        if (externalPaymentLink != null) {
            myPortalNavigator.navigateToInAppBrowser(requireContext(), externalPaymentLink)
        } else {
            SundioLog.e(TAG, "Adyen external paymentUrl from configurations is null || bookingNumber=[${retrieveBookingNumber()}] || publicationCode=[${retrievePublicationCode()}]")
        }
        listenerActivity?.finishActivityPaymentFinished(false)
    }

    /**
     * Shows the amount choice under the selected method. The amount section becomes visible only
     * after a transition on paymentMethodsLayout ends, so it appears after the other method rows
     * have animated away.
     */
    private fun setupPaymentAmountsScreen(viewState: PaymentMethodsViewModel.State.PaymentAmounts) {
        viewState.exception?.consume()?.let { exception ->
            listenerActivity?.showPaymentProviderFailedDialog()
            SundioLog.e(TAG, "setupPaymentAmountsScreen with exception $exception || bookingNumber=[${retrieveBookingNumber()}] || publicationCode=[${retrievePublicationCode()}]", true)
        }
        paymentMethodsLayout.layoutTransition.addTransitionListener(object : LayoutTransition.TransitionListener {
            override fun startTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
            }

            override fun endTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
                amountSelectionLayout.visibility = View.VISIBLE
                // The listener removes itself on its first endTransition, so it reacts to one
                // transition only and does not pile up across repeated renders.
                paymentMethodsLayout.layoutTransition.removeTransitionListener(this)
            }
        })

        // Keeps only the row whose title text equals the selected method's text. Every child row
        // must contain paymentTitle, and rows that share a title all stay visible.
        paymentMethodsLayout.children.forEach { view ->
            val title = view.findViewById<CustomFontTextView>(R.id.paymentTitle)
            val visibility = if (title.text == viewState.selectedPaymentMethod.text) View.VISIBLE else View.GONE
            view.visibility = visibility
        }

        // The values have to be assigned before paymentAmountSelected, which searches this list to
        // find the position to highlight.
        paymentAmountViewAdapter.values = viewState.selectedPaymentMethod.amounts
        paymentAmountSelected(viewState.selectedPaymentAmount)
        paymentMethodsLayout.visibility = View.VISIBLE
        paymentMethodsHeading.visibility = View.GONE
        disclaimerLayout.visibility = View.GONE
        paymentViewFacade.isVisible = false
        bankTransferLayout.visibility = View.GONE
        adyenLayout.visibility = View.GONE
    }

    /**
     * Shows the Adyen section with its own loader, without animation, while the payment parameters
     * load, and hides the component container until setupAdyenPaymentScreen fills it.
     */
    private fun setupLoadingPaymentScreen(viewState: PaymentMethodsViewModel.State.LoadingPayment) {
        paymentMethodsLayout.children.forEach { view ->
            val title = view.findViewById<CustomFontTextView>(R.id.paymentTitle)
            val visibility = if (title.text == viewState.selectedPaymentMethod.text) View.VISIBLE else View.GONE
            view.visibility = visibility
        }

        adyenLoading.showLoadingNoAnimation()
        adyenLoading.visibility = View.VISIBLE
        adyenPaymentContainer.visibility = View.GONE
        paymentMethodsLayout.visibility = View.VISIBLE
        paymentViewFacade.isVisible = false
        paymentMethodsHeading.visibility = View.GONE
        amountSelectionLayout.visibility = View.GONE
        bankTransferLayout.visibility = View.GONE
        disclaimerLayout.visibility = View.GONE
        adyenLayout.visibility = View.VISIBLE
    }

    /**
     * Unlike the other states this exception wrapper is not nullable, but consume() can still
     * return null; the dialog and log need a non-null value, while the error text is built in both
     * cases.
     */
    private fun setupLoadingPaymentErrorScreen(viewState: PaymentMethodsViewModel.State.LoadingPaymentError) {
        val exception = viewState.exception.consume()
        if (exception != null) {
            listenerActivity?.showPaymentProviderFailedDialog()
            SundioLog.e(TAG, "setupPaymentAmountsScreen with exception $exception || bookingNumber=[${retrieveBookingNumber()}] || publicationCode=[${retrievePublicationCode()}]", true)
        }

        val errorMessage = DefaultErrorMessageFactory().create(requireContext(), exception)
        adyenLoading.setErrorText(errorMessage.message)
        // The error is shown inside the Adyen section, and the method list and selected row stay
        // visible above it.
        adyenLoading.showDefaultErrorNoAnimation()

        paymentMethodsLayout.visibility = View.VISIBLE
        paymentViewFacade.isVisible = false
        paymentMethodsHeading.visibility = View.GONE
        amountSelectionLayout.visibility = View.GONE
        bankTransferLayout.visibility = View.GONE
        disclaimerLayout.visibility = View.GONE
        adyenLayout.visibility = View.VISIBLE
    }

    /**
     * Dismisses the submit loader first, because a failed submission returns to this state
     * carrying an exception, which then shows the pay-failed dialog.
     */
    private fun setupPaymentScreen(viewState: PaymentMethodsViewModel.State.Payment) {
        submitPaymentFloatingLoader?.dismiss()

        viewState.exception?.consume()?.let { exception ->
            listenerActivity?.showPaymentPayFailedDialog()
            SundioLog.e(TAG, "setupPaymentScreen with exception $exception || bookingNumber=[${retrieveBookingNumber()}] || publicationCode=[${retrievePublicationCode()}]", true)
        }

        // Same row filtering as the amount screen, so only the selected method's row remains above
        // the payment area.
        paymentMethodsLayout.children.forEach { view ->
            val title = view.findViewById<CustomFontTextView>(R.id.paymentTitle)
            val visibility = if (title.text == viewState.selectedPaymentMethod.text) View.VISIBLE else View.GONE
            view.visibility = visibility
        }

        when {
            // Bank transfer is checked first and wins for any provider. The Adyen branch casts to
            // Online and needs both paymentParams and adyenParams to be non-null, and the `!!`
            // throws if either is missing; the web path needs paymentParams to be non-null.
            viewState.selectedPaymentMethod is PaymentMethod.BankTransfer -> setupBankTransferScreen(viewState.selectedPaymentMethod, viewState.selectedPaymentAmount)
            viewState.paymentProvider == PaymentProvider.ADYEN -> setupAdyenPaymentScreen(viewState.selectedPaymentMethod as PaymentMethod.Online, viewState.selectedPaymentAmount, viewState.paymentParams!!.adyenParams!!)
            else -> setupWebPaymentView(viewState.paymentParams!!)
        }
    }

    /**
     * The loader is shown in the parent fragment manager with an empty message and false as its
     * last argument, and is kept so the states that follow can dismiss it.
     */
    private fun setupSubmittingPaymentScreen() {
        submitPaymentFloatingLoader = MDSFloatingLoader.show(
            SUBMIT_PAYMENT_FLOATING_LOADER_TAG,
            parentFragmentManager,
            "",
            false
        )
    }

    /**
     * Maps the submitted payment's result code. PENDING and RECEIVED are treated like AUTHORISED
     * and show the success dialog; any code not listed is only logged.
     */
    private fun setupPaymentFinishedScreen(viewState: PaymentMethodsViewModel.State.PaymentFinished) {
        submitPaymentFloatingLoader?.dismiss()

        when (viewState.paymentResult.resultCode) {
            ResultCode.AUTHORISED -> onPaymentSuccess(viewState.selectedPaymentAmount)
            ResultCode.CANCELLED -> onPaymentCanceled()
            ResultCode.ERROR -> onPaymentFailed()
            ResultCode.REFUSED -> onPaymentRefused()
            ResultCode.PENDING -> onPaymentSuccess(viewState.selectedPaymentAmount)
            ResultCode.RECEIVED -> onPaymentSuccess(viewState.selectedPaymentAmount)
            else -> SundioLog.e(TAG, "setupPaymentFinishedScreen with unexpected resultCode || resultCode=[${viewState.paymentResult.resultCode}] || bookingNumber=[${retrieveBookingNumber()}] || publicationCode=[${retrievePublicationCode()}]", true)
        }

        // Runs after every result code, so the view model always goes back to the method list once
        // a finished payment has been handled.
        viewModel.deselectPaymentMethod()
    }

    private fun setupPaymentSecurityChallengeScreen(viewState: PaymentMethodsViewModel.State.PaymentSecurityChallenge) {
        submitPaymentFloatingLoader?.dismiss()
        Toast.makeText(requireContext(), "Not implemented. Security challenge required to finish payment process.", Toast.LENGTH_SHORT).show()
    }

    /**
     * Hands the URL parameters to the facade and shows the web view in place of the other payment
     * sections.
     */
    private fun setupWebPaymentView(paymentParams: PaymentUrlParams) {
        paymentViewFacade.setupPayment(paymentParams)
        paymentMethodsLayout.visibility = View.VISIBLE
        paymentViewFacade.isVisible = true
        paymentMethodsHeading.visibility = View.GONE
        amountSelectionLayout.visibility = View.GONE
        bankTransferLayout.visibility = View.GONE
        disclaimerLayout.visibility = View.GONE
        adyenLayout.visibility = View.GONE
    }

    /**
     * Fills the bank-transfer panel and shows it. With exactly one amount, the panel appears only
     * after a transition on paymentMethodsLayout ends, so it follows the row collapse; with more
     * amounts it is shown at once.
     */
    private fun setupBankTransferScreen(selectedPaymentMethod: PaymentMethod.BankTransfer, selectedPaymentAmount: PaymentAmount) {
        setupBankTransferView(selectedPaymentMethod, selectedPaymentAmount)
        if (selectedPaymentMethod.amounts.size == 1) {
            paymentMethodsLayout.layoutTransition.addTransitionListener(object : LayoutTransition.TransitionListener {
                override fun startTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
                }

                override fun endTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
                    bankTransferLayout.visibility = View.VISIBLE
                    paymentMethodsLayout.layoutTransition.removeTransitionListener(this)
                }
            })
        } else {
            bankTransferLayout.visibility = View.VISIBLE
        }
        paymentMethodsLayout.visibility = View.VISIBLE
        paymentViewFacade.isVisible = false
        paymentMethodsHeading.visibility = View.GONE
        amountSelectionLayout.visibility = View.GONE
        disclaimerLayout.visibility = View.GONE
        adyenLayout.visibility = View.GONE
    }

    /**
     * Builds the Adyen component for the chosen method, labels the pay button with the formatted
     * amount, and swaps the section's loader for the component container.
     */
    private fun setupAdyenPaymentScreen(selectedPaymentMethod: PaymentMethod.Online, selectedPaymentAmount: PaymentAmount, paymentParams: AdyenPaymentParams) {
        setupAdyenPaymentComponent(selectedPaymentMethod, paymentParams)
        adyenPayButton.text = getString(R.string.payments_payment_adyen_button_pay, PaymentAmountDecorator(requireContext(), selectedPaymentAmount).amount())
        adyenLoading.visibility = View.GONE
        adyenPaymentContainer.visibility = View.VISIBLE
        // Same timing rule as the bank-transfer panel: with one amount the section waits for the
        // row transition to end, otherwise it is shown immediately.
        if (selectedPaymentMethod.amounts.size == 1) {
            paymentMethodsLayout.layoutTransition.addTransitionListener(object : LayoutTransition.TransitionListener {
                override fun startTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
                }

                override fun endTransition(transition: LayoutTransition?, container: ViewGroup?, view: View?, transitionType: Int) {
                    adyenLayout.visibility = View.VISIBLE
                    paymentMethodsLayout.layoutTransition.removeTransitionListener(this)
                }
            })
        } else {
            adyenLayout.visibility = View.VISIBLE
        }
        paymentMethodsLayout.visibility = View.VISIBLE
        paymentViewFacade.isVisible = false
        paymentMethodsHeading.visibility = View.GONE
        amountSelectionLayout.visibility = View.GONE
        bankTransferLayout.visibility = View.GONE
        disclaimerLayout.visibility = View.GONE
    }

    /**
     * groupCode is matched case-insensitively against the SCHEME and IDEAL ids; any other group
     * shows the provider-failed dialog and leaves the component views as they were.
     */
    private fun setupAdyenPaymentComponent(paymentMethod: PaymentMethod.Online, paymentParams: AdyenPaymentParams) {
        if (paymentMethod.groupCode.equals(DataPaymentMethodType.SCHEME.id, true)) {
            setupAdyenCardComponent(paymentParams)
        } else if (paymentMethod.groupCode.equals(DataPaymentMethodType.IDEAL.id, true)) {
            setupAdyenIdealComponent(paymentParams)
        } else {
            listenerActivity?.showPaymentProviderFailedDialog()
            SundioLog.e(TAG, "Unsupported groupCode in setupAdyenPaymentComponent || groupCode=[${paymentMethod.groupCode}] || bookingNumber=[${retrieveBookingNumber()}] || publicationCode=[${retrievePublicationCode()}]", true)
        }
    }

    /**
     * Looks up the first entry of type SCHEME in the provider's method list, using exact equality
     * here unlike the groupCode check. If none is found, the failure dialog is shown, but the card
     * view is still made the visible component.
     */
    private fun setupAdyenCardComponent(paymentParams: AdyenPaymentParams) {
        val paymentMethod = paymentParams.paymentMethods.find { paymentMethod ->
            paymentMethod.type == DataPaymentMethodType.SCHEME.id
        }
        if (paymentMethod != null) {
            // The card form requires a holder name and hides the store-payment field; the client
            // key, environment and locale all come from the payment parameters.
            val cardConfiguration = CardConfiguration.Builder(requireContext(), paymentParams.clientKey)
                .setHolderNameRequired(true)
                .setEnvironment(paymentParams.environment)
                .setShopperLocale(paymentParams.locale)
                .setShowStorePaymentField(false)
                .build()

            val cardComponent = CardComponent.PROVIDER.get(requireActivity(), paymentMethod,
                cardConfiguration)
            adyenCardView.attach(cardComponent, requireActivity())

            // The pay button is enabled only while the component reports a valid state; a null
            // state disables it.
            cardComponent.observe(this) { state ->
                adyenPayButton.isEnabled = state?.isValid == true
            }

            // Replaces any earlier click listener on the shared pay button, so only the component
            // built last submits. A null component state sends nothing; otherwise the state data
            // is serialized to a JSON string for viewModel.pay.
            adyenPayButton.setOnClickListener {
                Utils.hideSoftKeyboard(requireActivity())
                val stateJson = cardComponent.state?.let { state ->
                    PaymentComponentData.SERIALIZER.serialize(state.data).toString()
                }
                if (stateJson != null) viewModel.pay(stateJson)
            }
        } else {
            listenerActivity?.showPaymentProviderFailedDialog()
            SundioLog.e(TAG, "setupAdyenCardComponent paymentMethod not found in paymentMethods object || bookingNumber=[${retrieveBookingNumber()}] || publicationCode=[${retrievePublicationCode()}]", true)
        }
        setAdyenComponentsVisibility(adyenCardView)
    }

    /**
     * Same lookup, validity gating and submit path as the card component, with IDEAL as the type
     * and without the card-only options.
     */
    private fun setupAdyenIdealComponent(paymentParams: AdyenPaymentParams) {
        val paymentMethod = paymentParams.paymentMethods.find { paymentMethod ->
            paymentMethod.type == DataPaymentMethodType.IDEAL.id
        }
        if (paymentMethod != null) {
            val idealConfiguration = IdealConfiguration.Builder(requireContext(), paymentParams.clientKey)
                    .setEnvironment(paymentParams.environment)
                    .setShopperLocale(paymentParams.locale)
                    .build()

            val idealComponent = IdealComponent.PROVIDER.get(requireActivity(), paymentMethod, idealConfiguration)
            adyenIdealSpinnerView.attach(idealComponent, requireActivity())

            idealComponent.observe(this) { state ->
                adyenPayButton.isEnabled = state?.isValid == true
            }

            adyenPayButton.setOnClickListener {
                Utils.hideSoftKeyboard(requireActivity())
                val stateJson = idealComponent.state?.let { state ->
                    PaymentComponentData.SERIALIZER.serialize(state.data).toString()
                }
                if (stateJson != null) viewModel.pay(stateJson)
            }
        } else {
            listenerActivity?.showPaymentProviderFailedDialog()
            SundioLog.e(TAG, "setupAdyenIdealComponent paymentMethod not found in paymentMethods object || bookingNumber=[${retrieveBookingNumber()}] || publicationCode=[${retrievePublicationCode()}]", true)
        }
        setAdyenComponentsVisibility(adyenIdealSpinnerView)
    }

    /**
     * Shows exactly one of the two Adyen views and hides the other. Views are compared with ==,
     * which here means the same instance.
     */
    private fun setAdyenComponentsVisibility(visibleView: View) {
        adyenCardView.visibility = if (adyenCardView == visibleView) View.VISIBLE else View.GONE
        adyenIdealSpinnerView.visibility = if (adyenIdealSpinnerView == visibleView) View.VISIBLE else View.GONE
    }

    /**
     * Each bank detail row is hidden when its value is null or empty, so a method without a SWIFT
     * code, for example, shows no SWIFT row and offers nothing to copy for it.
     */
    private fun setupBankTransferView(selectedPaymentMethod: PaymentMethod.BankTransfer, selectedPaymentAmount: PaymentAmount) {
        bankTransferAmountText.text = PaymentAmountDecorator(requireContext(), selectedPaymentAmount).amount()

        if (selectedPaymentMethod.ibanCode.isNullOrEmpty()) {
            bankTransferBankAccountLayout.visibility = View.GONE
        } else {
            bankTransferBankAccountText.text = selectedPaymentMethod.ibanCode
            bankTransferBankAccountLayout.visibility = View.VISIBLE
        }

        if (selectedPaymentMethod.bicSwift.isNullOrEmpty()) {
            bankTransferSwiftLayout.visibility = View.GONE
        } else {
            bankTransferSwiftText.text = selectedPaymentMethod.bicSwift
            bankTransferSwiftLayout.visibility = View.VISIBLE
        }

        if (selectedPaymentMethod.beneficiaryName.isNullOrEmpty()) {
            bankTransferBeneficiaryLayout.visibility = View.GONE
        } else {
            bankTransferBeneficiaryText.text = selectedPaymentMethod.beneficiaryName
            bankTransferBeneficiaryLayout.visibility = View.VISIBLE
        }

        if (selectedPaymentMethod.concept.isNullOrEmpty()) {
            bankTransferConceptLayout.visibility = View.GONE
        } else {
            bankTransferConceptText.text = selectedPaymentMethod.concept
            bankTransferConceptLayout.visibility = View.VISIBLE
        }

        if (selectedPaymentMethod.remarks.isNullOrEmpty()) {
            bankTransferRemarksLayout.visibility = View.GONE
        } else {
            bankTransferRemarksText.text = selectedPaymentMethod.remarks
            bankTransferRemarksLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Highlights the first row whose amount type matches; when none matches, indexOfFirst gives -1
     * and that is passed to the adapter as the position.
     */
    private fun paymentAmountSelected(paymentAmount: PaymentAmount) {
        val selectedPosition = paymentAmountViewAdapter.values.indexOfFirst { it.type == paymentAmount.type }
        paymentAmountViewAdapter.selectedPosition = selectedPosition
    }

    private fun onPaymentFailed() {
        trackPaymentFailure()
        listenerActivity?.showPaymentPayFailedDialog()
    }

    private fun onPaymentRefused() {
        trackPaymentRefused()
        listenerActivity?.showPaymentPayRefusedDialog()
    }

    /**
     * A cancel shows no dialog and finishes the activity with false right away.
     */
    private fun onPaymentCanceled() {
        trackPaymentCancelled()
        listenerActivity?.finishActivityPaymentFinished(false)
    }

    /**
     * Success is tracked with the selected amount before the host shows its success dialog.
     */
    private fun onPaymentSuccess(selectedPaymentAmount: PaymentAmount) {
        trackPaymentSuccess(selectedPaymentAmount)
        listenerActivity?.showPaymentPaySuccessDialog()
    }

    /**
     * Opens the FAQ list with the entry-point keyword configured for this publication code.
     */
    private fun openPaymentFAQ() {
        val entrypointKeyword = paymentsConfigurations.getPaymentsFaqKeyword(retrievePublicationCode())
        myPortalNavigator.navigateToFaqList(requireContext(), getString(R.string.payments_help_title), retrievePublicationCode(), null, entrypointKeyword, true)
    }

    /**
     * Passes the amount of type ALL to the vouchers screen and expects a result through
     * resultLauncher; `first` throws NoSuchElementException if the method has no ALL amount.
     */
    private fun openAvailableVouchers(paymentMethod: PaymentMethod) {
        val paymentAmount = paymentMethod.amounts.first { it.type == PaymentAmountType.ALL }
        myPortalNavigator.navigateToAvailableVouchersForResult(this, resultLauncher, retrievePublicationCode(), retrieveBookingNumber(), paymentAmount.paymentMoney.amount, paymentMethod.imageUrl)
    }

    private fun copyBankAccountToClipboard(bankAccount: String) {
        clipData(CLIP_DATA_BANK_ACCOUNT_LABEL, bankAccount)
        trackContentCopied("PaymentMethodBankTransferAccountCopied")
    }
    private fun copyBicSwiftToClipboard(bicSwift: String) {
        clipData(CLIP_DATA_BIC_SWIFT_LABEL, bicSwift)
        trackContentCopied("PaymentMethodBankTransferBicSwiftCopied")
    }

    private fun copyBeneficiaryToClipboard(beneficiary: String) {
        clipData(CLIP_DATA_BENEFICIARY_LABEL, beneficiary)
        trackContentCopied("PaymentMethodBankTransferBeneficiaryCopied")
    }

    /**
     * Puts the text on the clipboard as plain text under the given label, then shows a short
     * confirmation toast.
     */
    private fun clipData(label: String, text: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(requireContext(), getString(R.string.payment_bank_transfer_info_copied), Toast.LENGTH_SHORT).show()
    }

    /**
     * Throws a NullPointerException if the arguments or the key are missing, which is why the
     * fragment has to come from newInstance.
     */
    private fun retrieveBookingNumber() = arguments.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!

    private fun retrievePublicationCode() = arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!

    /**
     * The method id is the analytics label for both selection and deselection, so the two events
     * can be paired.
     */
    private fun trackPaymentMethodSelected(clickedPaymentMethod: PaymentMethod) {
        SundioAnalytics.trackSelectContentAction(
            identifier = "PaymentMethod",
            label = clickedPaymentMethod.id,
            publicationCode = retrievePublicationCode(),
            bookingNumber = retrieveBookingNumber()
        )
    }

    private fun trackPaymentMethodDeselected(clickedPaymentMethod: PaymentMethod) {
        SundioAnalytics.trackDeselectContentAction(
            identifier = "PaymentMethod",
            label = clickedPaymentMethod.id,
            publicationCode = retrievePublicationCode(),
            bookingNumber = retrieveBookingNumber()
        )
    }

    /**
     * Sends the selected amount's money value as the measurement; the failure, refused and cancel
     * events send no measurement.
     */
    private fun trackPaymentSuccess(amount: PaymentAmount) {
        SundioAnalytics.trackActionResult(
            identifier = "PaymentSuccess",
            label = retrieveBookingNumber().toString(),
            measurement = amount.paymentMoney.amount,
            publicationCode = retrievePublicationCode(),
            bookingNumber = retrieveBookingNumber()
        )
    }

    private fun trackPaymentFailure() {
        SundioAnalytics.trackActionResult(
            identifier = "PaymentFailure",
            label = retrieveBookingNumber().toString(),
            publicationCode = retrievePublicationCode(),
            bookingNumber = retrieveBookingNumber()
        )
    }

    private fun trackPaymentRefused() {
        SundioAnalytics.trackActionResult(
            identifier = "PaymentRefused",
            label = retrieveBookingNumber().toString(),
            publicationCode = retrievePublicationCode(),
            bookingNumber = retrieveBookingNumber()
        )
    }

    private fun trackPaymentCancelled() {
        SundioAnalytics.trackActionResult(
            identifier = "PaymentCanceled",
            label = retrieveBookingNumber().toString(),
            publicationCode = retrievePublicationCode(),
            bookingNumber = retrieveBookingNumber()
        )
    }

    /**
     * Copy events carry no label, only the identifier passed in by each copy helper.
     */
    private fun trackContentCopied(identifier: String) {
        SundioAnalytics.trackSelectContentAction(
            identifier = identifier,
            publicationCode = retrievePublicationCode(),
            bookingNumber = retrieveBookingNumber()
        )
    }

    /**
     * Implemented by the hosting activity; every call reaches it through listenerActivity and is
     * skipped when the fragment is not attached to such a host.
     */
    interface PaymentMethodsFragmentListener {
        fun finishActivityPaymentFinished(success: Boolean)
        fun showPaymentPaySuccessDialog()
        fun showPaymentPayRefusedDialog()
        fun showPaymentPayFailedDialog()
        fun showPaymentProviderFailedDialog()
        /**
         * The returned Boolean is passed back to PaymentViewFacade as the outcome of its JS dialog
         * callback.
         */
        fun showPaymentJsDialog(dialogType: PaymentViewFacade.JsDialogType, message: String, jsResult: JsResult): Boolean
    }

    companion object {

        /**
         * Stores both values as arguments, so they are restored with the fragment after recreation
         * and are there for the view model factory and the retrieve helpers.
         */
        fun newInstance(publicationCode: String, bookingNumber: Long) = PaymentMethodsFragment().apply {
            arguments = Bundle().apply {
                putString(BUNDLE_PUBLICATION_CODE, publicationCode)
                putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
            }
        }

        private const val TAG = "PaymentMethodsFragment"
        private const val SCREEN_NAME = "PaymentMethods"
        private const val CLIP_DATA_BANK_ACCOUNT_LABEL = "bank account"
        private const val CLIP_DATA_BIC_SWIFT_LABEL = "bic swift"
        private const val CLIP_DATA_BENEFICIARY_LABEL = "beneficiary"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        /**
         * Used only for the paymentLayout fades; the other containers use a literal 300 ms.
         */
        private const val ANIM_DURATION = 750L
        private const val SUBMIT_PAYMENT_FLOATING_LOADER_TAG = "SUBMIT_PAYMENT_FLOATING_LOADER_TAG"
    }
}
