/*
 * Lets the user choose how much of a voucher's pending balance to apply to a booking, then hands
 * the redeem result to the host activity. newInstance writes the publication code, booking number,
 * booking amount and voucher into the arguments, and these feed the view model factory and the
 * navigation call. Every state the view model emits goes through setupView, which redraws the
 * ticket and amount field. Depending on the state, it also shows or dismisses the loader and the
 * result dialogs through the host listener. Edits to the amount update the remaining totals on
 * screen only; the view model sees an amount only when redeemAction passes it to redeem.
 */
package com.alsavex.myportal.modules.vouchers.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.ExternalPaymentsConfigurations
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.presentation.components.CurrencyEditText
import com.alsavex.myportal.modules.vouchers.presentation.decorators.VoucherDecorator
import com.alsavex.myportal.modules.vouchers.presentation.viewmodels.RedeemVoucherViewModel
import com.alsavex.myportal.modules.vouchers.presentation.viewmodels.RedeemVoucherViewModelFactory
import com.alsavex.myportal.modules.vouchers.presentation.widgets.VoucherTicketView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getDoubleOrNull
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getParcelableOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.presentation.formatters.PriceFormatter
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSFloatingLoader
import org.kodein.di.generic.instance

class RedeemVoucherFragment : BaseFragment() {

    private lateinit var voucherTicketView: VoucherTicketView
    private lateinit var remainingVoucherText: CustomFontTextView
    private lateinit var amountPendingToPayText: CustomFontTextView
    private lateinit var voucherAmountEdit: CurrencyEditText
    private lateinit var showPriceDetailsButton: CustomFontTextView
    private lateinit var redeemButton: MDSButton
    /**
     * Null when the host does not implement the listener interface; then clicking redeem and every
     * dialog call in this class do nothing.
     */
    private var activityListener: RedeemVoucherFragmentListener? = null

    /**
     * The factory runs on first access to viewModel, which happens in onCreate. The arguments must
     * be set by then, or the retrieve functions throw.
     */
    private val viewModel: RedeemVoucherViewModel by viewModels {
        RedeemVoucherViewModelFactory(
            application = requireActivity().application,
            bookingNumber = retrieveBookingNumber(),
            bookingAmount = retrieveBookingAmount(),
            voucher = retrieveVoucher()
        )
    }
    private var floatingLoader: MDSFloatingLoader? = null
    private val externalPaymentsConfigurations: ExternalPaymentsConfigurations by instance(
        tag = "DI_CONFIG_EXTERNAL_PAYMENTS_CONFIGURATIONS"
    )
    private val userCatalog: UserCatalog by instance(tag = "DI_CONFIGURATIONS_USER_CATALOG")
    /**
     * Lazy because requireContext throws until the fragment is attached.
     */
    private val myPortalConfig by lazy {
            MyPortalConfig(requireContext())
    }
    private val myPortalNavigator : MyPortalNavigator by lazy {
        myPortalConfig.myPortalNavigator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs on every onCreate, so the screen visit is tracked again when the fragment is
        // recreated.
        SundioAnalytics.trackScreenVisited(
            activity = requireActivity(),
            screenId = SCREEN_NAME,
            bookingNumber = retrieveBookingNumber()
        )

        setHasOptionsMenu(true)
        // LiveData only delivers once the fragment is at least started, which is after
        // onCreateView has bound the lateinit views that setupView touches.
        viewModel.state.observe(this) { it?.let { state -> setupView(state) } }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // bindViews must come before initControls, because the listeners are set on the views that
        // bindViews assigns.
        val view = inflater.inflate(R.layout.fragment_redeem_voucher, container, false)
        bindViews(view)
        initControls()
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityListener = context as? RedeemVoucherFragmentListener
    }

    // region Public methods
    fun redeemAction() = viewModel.redeem(amount = voucherAmountEdit.amount)

    fun errorDialogDismissed() = viewModel.resetError()

    // endregion

    // region Private methods
    private fun bindViews(view: View) {
        voucherTicketView = view.findViewById(R.id.voucherTicketView)
        remainingVoucherText = view.findViewById(R.id.remainingVoucherText)
        amountPendingToPayText = view.findViewById(R.id.amountPendingToPayText)
        voucherAmountEdit = view.findViewById(R.id.voucherAmountEdit)
        showPriceDetailsButton = view.findViewById(R.id.showPriceDetailsButton)
        redeemButton = view.findViewById(R.id.redeemButton)
    }

    private fun initControls() {
        // The click does not redeem. It asks the host for a confirmation, and redeeming happens
        // when redeemAction is called and reads the amount in the field at that moment.
        redeemButton.setOnClickListener { activityListener?.showRedeemConfirmDialog() }
        showPriceDetailsButton.setOnClickListener {
            myPortalNavigator.navigateToBookingPriceOverview(requireContext(), retrieveBookingNumber(), retrievePublicationCode(), false)
        }
        // Each amount change refreshes the derived totals and the button's enabled state without
        // going through the view model.
        voucherAmountEdit.onAmountChanged = { refreshAmounts(it) }
    }

    private fun setupView(state: RedeemVoucherViewModel.State) {
        when (state) {
            is RedeemVoucherViewModel.State.Loaded -> setupLoadedScreen(state)
            is RedeemVoucherViewModel.State.RedeemingVoucher -> setupRedeemingScreen(state)
            is RedeemVoucherViewModel.State.RedeemVoucherSuccess -> setupRedeemSuccessScreen(state)
            is RedeemVoucherViewModel.State.RedeemVoucherError -> setupRedeemErrorScreen(state)
        }.exhaustive
    }

    private fun setupLoadedScreen(state: RedeemVoucherViewModel.State.Loaded) {
        setupVoucherAndAmount(state.voucher, state.bookingAmount, state.amount)
    }

    private fun setupRedeemingScreen(state: RedeemVoucherViewModel.State.RedeemingVoucher) {
        setupVoucherAndAmount(state.voucher, state.bookingAmount, state.amount)
        // The loader is kept so the success or error state can dismiss it; if there is no listener
        // it stays null and those dismiss calls are skipped.
        floatingLoader = activityListener?.showRedeemLoadingDialog()
    }

    private fun setupRedeemSuccessScreen(state: RedeemVoucherViewModel.State.RedeemVoucherSuccess) {
        setupVoucherAndAmount(state.voucher, state.bookingAmount, state.amount)
        floatingLoader?.dismiss()
        activityListener?.showRedeemVoucherSuccessDialog()
    }

    private fun setupRedeemErrorScreen(state: RedeemVoucherViewModel.State.RedeemVoucherError) {
        setupVoucherAndAmount(state.voucher, state.bookingAmount, state.amount)
        floatingLoader?.dismiss()
        activityListener?.showRedeemVoucherFailedDialog()
    }

    /**
     * Called for every state, so each emission resets the ticket, the allowed range and the field
     * text to the state's values.
     */
    private fun setupVoucherAndAmount(voucher: Voucher, bookingAmount: Double, amount: Double) {
        val voucherDecorator = VoucherDecorator(voucher = voucher, locale = userCatalog.getCurrentLocale())
        voucherTicketView.setVoucher(
            style = VoucherTicketView.Style.FULL,
            voucherData = VoucherTicketView.VoucherData(
                title = voucherDecorator.title(context = requireContext()),
                remainingAmount = voucherDecorator.remainingAmount(),
                initialAmount = voucherDecorator.initialAmount(),
                expiration = voucherDecorator.expirationDate(context = requireContext()),
                code = voucherDecorator.discountCode(),
                hasUsages = voucherDecorator.voucher.hasUsages,
                hasBonus = voucherDecorator.voucher.bonus != null,
                bonusPercentage = voucherDecorator.bonusPercentage()
            )
        )

        // The amount entered can cover neither more than the voucher has left nor more than the
        // booking costs. For example, 80 pending against a 120 booking allows 0 to 80, and 150
        // pending against 120 allows 0 to 120.
        val maxAmount = Math.min(voucher.amountPending, bookingAmount)
        val formatter = PriceFormatter.getPriceWithSymbolFormatter(voucher.amountCode)

        voucherAmountEdit.setCurrencyValues(
            currencyFormatter = formatter,
            amountRange = 0.0..maxAmount
        )
        voucherAmountEdit.text = PriceFormatter.toPriceWithSymbol(voucher.amountCode, amount)

        // Called explicitly so the totals and button match the amount taken from the state.
        refreshAmounts(amount)
    }

    private fun refreshAmounts(newAmount: Double) {
        // Takes the voucher and booking amount from the current state rather than from parameters;
        // if there is no state yet, nothing is updated.
        viewModel.state.value?.let {
            // For example, with 80 pending on the voucher, a 120 booking and 50 entered, the
            // voucher keeps 30 and 70 remains to pay.
            val remainingPendingVoucher = it.voucher.amountPending - newAmount
            val remainingPendingAmount = it.bookingAmount - newAmount
            val currencyCode = it.voucher.amountCode

            remainingVoucherText.text = PriceFormatter.toPriceWithSymbol(currencyCode, remainingPendingVoucher)
            amountPendingToPayText.text = PriceFormatter.toPriceWithSymbol(currencyCode, remainingPendingAmount)
            // Reads the field's own amount rather than newAmount, and enables redeeming only for a
            // strictly positive amount, so zero disables the button.
            redeemButton.isEnabled = voucherAmountEdit.amount > 0.0
        }
    }

    // region Bundle retrieve
    private fun retrieveBookingAmount() = arguments.getDoubleOrNull(BUNDLE_BOOKING_AMOUNT)!!

    /**
     * The not-null assertion throws if newInstance did not supply this key; the same holds for the
     * other retrieve functions.
     */
    private fun retrieveBookingNumber() = arguments.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!

    /**
     * Casting to the non-null Voucher type throws if the parcelable is missing.
     */
    private fun retrieveVoucher() = arguments.getParcelableOrNull(BUNDLE_VOUCHER) as Voucher

    private fun retrievePublicationCode() = arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!
    // endregion

    // endregion

    interface RedeemVoucherFragmentListener {
        fun showRedeemConfirmDialog()
        /**
         * Returns the loader that this fragment keeps and dismisses once the redeem succeeds or
         * fails.
         */
        fun showRedeemLoadingDialog(): MDSFloatingLoader
        fun showRedeemVoucherSuccessDialog()
        fun showRedeemVoucherFailedDialog()
    }

    companion object {
        private const val SCREEN_NAME = "PaymentRedeemVoucher"
        private const val BUNDLE_BOOKING_AMOUNT = "BUNDLE_BOOKING_AMOUNT"
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val BUNDLE_VOUCHER = "BUNDLE_VOUCHER"

        /**
         * The only place the argument keys are written, and all four are needed, because each
         * retrieve function throws when its key is absent.
         */
        fun newInstance(publicationCode: String, bookingNumber: Long, bookingAmount: Double, voucher: Voucher) =
            RedeemVoucherFragment().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_PUBLICATION_CODE, publicationCode)
                    putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
                    putDouble(BUNDLE_BOOKING_AMOUNT, bookingAmount)
                    putParcelable(BUNDLE_VOUCHER, voucher)
                }
            }
    }
}
