/*
 * Shows the vouchers a user can apply to a booking, and a form for validating a custom voucher by
 * code, email and birth date. The view model emits a State through LiveData. setupView sends each
 * State to a setup method that toggles which sections are visible, restores the form fields and
 * shows or dismisses loaders and dialogs through the host listener. Both list taps and a
 * successful validation open the redeem screen through resultLauncher. When that screen returns,
 * the view model is reset to editing, and the host is told to finish if the voucher was redeemed.
 * Booking data comes only from the arguments Bundle that newInstance builds.
 */
package com.alsavex.myportal.modules.vouchers.presentation.fragments

import android.animation.LayoutTransition
import android.animation.LayoutTransition.APPEARING
import android.animation.LayoutTransition.CHANGE_APPEARING
import android.animation.LayoutTransition.CHANGE_DISAPPEARING
import android.animation.LayoutTransition.DISAPPEARING
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import coil.Coil
import coil.request.ImageRequest
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.ExternalPaymentsConfigurations
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.vouchers.data.VouchersDataProvider
import com.alsavex.myportal.modules.vouchers.data.datasource.exception.InvalidVoucherException
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.presentation.activities.RedeemVoucherActivity
import com.alsavex.myportal.modules.vouchers.presentation.adapters.VouchersViewAdapter
import com.alsavex.myportal.modules.vouchers.presentation.viewmodels.AvailableVouchersViewModel
import com.alsavex.myportal.modules.vouchers.presentation.viewmodels.AvailableVouchersViewModel.FieldErrorType
import com.alsavex.myportal.modules.vouchers.presentation.viewmodels.AvailableVouchersViewModelFactory
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getDoubleOrNull
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.extensions.toDate
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.ErrorMessage
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.presentation.formatters.DateFormatter
import com.welriria.core.utils.Utils
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSDivider
import com.welriria.uicommon.mds.components.MDSEditText
import com.welriria.uicommon.mds.components.MDSEditTextButton
import com.welriria.uicommon.mds.components.MDSFloatingLoader
import org.kodein.di.generic.instance
import org.threeten.bp.LocalDate
import java.util.Locale

class AvailableVouchersFragment : BaseFragment() {

    /**
     * Both dependencies are resolved from the DI container by tag the first time they are read, so
     * they can't be used before injection is available to the fragment.
     */
    private val externalPaymentsConfigurations: ExternalPaymentsConfigurations by instance(tag = "DI_CONFIG_EXTERNAL_PAYMENTS_CONFIGURATIONS")
    private val userCatalog: UserCatalog by instance(tag = "DI_CONFIGURATIONS_USER_CATALOG")

    /**
     * This is lazy because requireContext() throws until the fragment is attached.
     */
    private val myPortalConfig by lazy { MyPortalConfig(requireContext()) }
    private val myPortalNavigator by lazy { myPortalConfig.myPortalNavigator }

    /**
     * The adapter is built with the user's current locale and is created on first use, which is
     * inside initControls.
     */
    private val vouchersAdapter by lazy { VouchersViewAdapter(locale = userCatalog.getCurrentLocale()) }
    private val voucherErrorMessageFactory = VoucherErrorMessageFactory()

    /**
     * The view model is scoped to this fragment and built by a factory that needs the Application,
     * so it can't be created before the fragment has an activity.
     */
    private val viewModel: AvailableVouchersViewModel by viewModels { AvailableVouchersViewModelFactory(requireActivity().application) }

    /**
     * This is null when the host activity doesn't implement the interface. Every call through it
     * then does nothing, so no loader or failure dialog appears.
     */
    private var listener: AvailableVouchersFragmentListener? = null
    /**
     * This holds the loader returned by the host during validation, so later states can dismiss
     * it.
     */
    private var floatingLoader: MDSFloatingLoader? = null

    /**
     * This is registered as a field initializer so it happens before the fragment is started,
     * which registerForActivityResult requires. Any result, cancelled or not, returns the form to
     * editing.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        viewModel.resetToEditing()
        // Only this result code makes the host finish. Other results just leave the user back on
        // the form.
        if (result.resultCode == RedeemVoucherActivity.RESULT_VOUCHER_REDEEMED)
            listener?.finishActivityVoucherRedeemed()
    }

    private lateinit var loadingView: LoadingView
    private lateinit var vouchersContainer: LinearLayout
    private lateinit var withoutVouchersDescriptionText: CustomFontTextView
    private lateinit var customVoucherDivider: MDSDivider
    private lateinit var paymentImage: AppCompatImageView
    private lateinit var customVoucherValidationContainer: ConstraintLayout
    private lateinit var availableVouchersTitleText: CustomFontTextView
    private lateinit var availableVouchersAnimationContainer: LinearLayout
    private lateinit var voucherCodeEdit: MDSEditText
    private lateinit var emailEdit: MDSEditText
    private lateinit var validateButton: MDSButton
    private lateinit var customVoucherCard: CardView
    private lateinit var customVoucherValidationAnimationContainer: FrameLayout
    private lateinit var birthDateEdit: MDSEditTextButton

    /**
     * This is created in initControls and also read by validate and enable logic, so those paths
     * must run only after onCreateView.
     */
    private lateinit var birthDatePickerDialogHelper: DatePickerDialogHelper

    /**
     * The host activity must implement this to show the validation loader, show failure dialogs
     * and close once a voucher is redeemed.
     */
    interface AvailableVouchersFragmentListener {
        fun showVoucherValidationFailedDialog(errorMessage: ErrorMessage)
        fun showVoucherValidationLoadingDialog(): MDSFloatingLoader
        fun finishActivityVoucherRedeemed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)

        setHasOptionsMenu(true)

        // The observer is tied to the fragment lifecycle. LiveData delivers only once the fragment
        // is started, which is after onCreateView has bound the lateinit views that setupView
        // touches.
        viewModel.state.observe(this, Observer { state ->
            if (state != null) {
                setupView(state)
            }
        })
    }

    /**
     * The layout is wrapped in a LoadingView that starts in the loading state without animation.
     * The first State then decides what is shown.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        loadingView = LoadingView(requireContext()).apply {
            setContentView(R.layout.fragment_available_vouchers)
            showLoadingNoAnimation()
        }

        bindViews(loadingView)

        initControls()

        return loadingView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a host that doesn't implement the listener leaves it null instead of
        // crashing.
        listener = context as? AvailableVouchersFragmentListener
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The FAQ item is inflated only when FAQ is enabled for this booking's publication code.
        // Otherwise the menu has no action_faq item.
        if (externalPaymentsConfigurations.getPaymentsFaqEnabled(retrievePublicationCode())) {
            inflater.inflate(R.menu.available_vouchers_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_faq) {
            showPaymentFAQ()
            return true
        }
        // Returning false for other items lets them be handled elsewhere.
        return false
    }

    /**
     * This is a public hook for the host. It resets the view model to editing, the same call the
     * activity result callback makes.
     */
    fun errorDialogDismissed() {
        viewModel.resetToEditing()
    }

    private fun bindViews(view: View) {
        availableVouchersTitleText = view.findViewById(R.id.availableVouchersTitleText)
        vouchersContainer = view.findViewById(R.id.vouchersContainer)
        withoutVouchersDescriptionText = view.findViewById(R.id.withoutVouchersDescriptionText)
        customVoucherDivider = view.findViewById(R.id.customVoucherDivider)
        customVoucherCard = view.findViewById(R.id.customVoucherCard)
        paymentImage = view.findViewById(R.id.cardButtonImage)
        customVoucherValidationContainer = view.findViewById(R.id.customVoucherValidationContainer)
        availableVouchersAnimationContainer = view.findViewById(R.id.availableVouchersAnimationContainer)
        customVoucherValidationAnimationContainer = view.findViewById(R.id.customVoucherValidationAnimationContainer)
        voucherCodeEdit = view.findViewById(R.id.voucherCodeEdit)
        emailEdit = view.findViewById(R.id.emailEdit)
        validateButton = view.findViewById(R.id.validateButton)
        birthDateEdit = view.findViewById(R.id.birthDateEdit)
    }

    /**
     * The date helper must exist before any listener below uses it, and the adapter must get its
     * parent before any values are set.
     */
    private fun initControls() {
        val locale = userCatalog.getCurrentLocale()
        birthDatePickerDialogHelper = DatePickerDialogHelper(birthDateEdit, locale)

        vouchersAdapter.setParentViewGroup(vouchersContainer)
        // Tapping a listed voucher goes straight to redemption, with no validation step.
        vouchersAdapter.clickListener = ::handleVoucherTapped

        // Tapping the custom voucher card asks the view model to switch to the custom voucher
        // form.
        customVoucherCard.setOnClickListener { viewModel.selectCustomVoucher() }

        availableVouchersAnimationContainer.layoutTransition = LayoutTransition().apply {
            // Views appear slowly
            setDuration(APPEARING, 750)

            // Sibling views shift into place over 300 ms when a view appears.
            setDuration(CHANGE_APPEARING, 300)

            // Views disappear quickly
            setDuration(DISAPPEARING, 100)

            // Sibling views shift over 300 ms when a view disappears, slower than the disappearing
            // view itself.
            setDuration(CHANGE_DISAPPEARING, 300)
        }

        customVoucherValidationAnimationContainer.layoutTransition = LayoutTransition().apply {
            // Views appear slowly
            setDuration(APPEARING, 750)

            // No animation for the surrounding views
            setDuration(CHANGE_APPEARING, 0)

            // Views disappear a bit faster
            setDuration(DISAPPEARING, 200)

            // No animation for the surrounding views
            setDuration(CHANGE_DISAPPEARING, 0)
        }

        // A plain LayoutTransition with default durations animates the form's own children.
        customVoucherValidationContainer.layoutTransition = LayoutTransition()

        // The picked date is ignored here. A new date only changes whether validate can be
        // pressed.
        birthDatePickerDialogHelper.listener = { updateValidateButtonEnabled() }

        // Pressing Next on the email keyboard opens the date picker instead of moving focus.
        // Returning true consumes the action so the default focus move does not happen.
        emailEdit.editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                birthDatePickerDialogHelper.showAndHideKeyboard(requireActivity())
                true
            } else {
                false
            }
        }

        birthDateEdit.setOnClickListener {
            birthDatePickerDialogHelper.showAndHideKeyboard(requireActivity())
        }

        // Clearing the field resets the helper to no date, and the picker back to today, then
        // disables validate.
        birthDateEdit.setOnTextClearedListener {
            birthDatePickerDialogHelper.updateDate(null)
            updateValidateButtonEnabled()
        }

        // Each edit re-checks the validate button and removes any error shown on the code field.
        // Setting text in code also fires this.
        voucherCodeEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateValidateButtonEnabled()
                voucherCodeEdit.clearError()
            }

            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        })

        // This works the same way as the code watcher, but for the email field.
        emailEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateValidateButtonEnabled()
                emailEdit.clearError()
            }

            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        })

        // The button is enabled only when all three values are present and non-blank. This null
        // check just guards the types; blank strings are filtered by updateValidateButtonEnabled.
        validateButton.setOnClickListener {
            val voucherCode = voucherCodeEdit.text?.toString()
            val email = emailEdit.text?.toString()
            val birthDate = birthDatePickerDialogHelper.localDate
            if (voucherCode != null && email != null && birthDate != null) {
                viewModel.validateCustomVoucher(voucherCode, email, birthDate)
            }
        }
    }

    /**
     * The when is used as an expression through .exhaustive, so there is no else branch. A State
     * subtype left unhandled fails to compile instead of being silently ignored.
     */
    private fun setupView(state: AvailableVouchersViewModel.State) {
        when (state) {
            AvailableVouchersViewModel.State.Loading -> setupLoadingScreen()
            is AvailableVouchersViewModel.State.LoadingError -> setupErrorScreen(state)
            is AvailableVouchersViewModel.State.AvailableVouchers -> setupAvailableVouchersScreen(state)
            is AvailableVouchersViewModel.State.EditingCustomVoucher -> setupValidateCustomVoucherEditing(state)
            is AvailableVouchersViewModel.State.ValidatingCustomVoucher -> setupValidateCustomVoucherValidating(state)
            is AvailableVouchersViewModel.State.ValidateCustomVoucherSuccess -> setupValidateCustomVoucherSuccess(state)
            is AvailableVouchersViewModel.State.ValidateCustomVoucherError -> setupValidateCustomVoucherError(state)
        }.exhaustive
    }

    private fun setupLoadingScreen() {
        loadingView.showLoading()
    }

    /**
     * The message text comes from the shared error factory. Tapping the error view asks the view
     * model to reload.
     */
    private fun setupErrorScreen(state: AvailableVouchersViewModel.State.LoadingError) {
        val errorMessageFormatter = DefaultErrorMessageFactory()
        loadingView.run {
            setErrorText(errorMessageFormatter.create(requireContext(), state.error).message)
            showError(state.error)
            setErrorClickListener { viewModel.reload() }
        }
    }

    /**
     * This leaves the custom voucher form. It hides the keyboard, loads the optional payment icon
     * and fills the adapter with the list.
     */
    private fun setupAvailableVouchersScreen(state: AvailableVouchersViewModel.State.AvailableVouchers) {
        Utils.hideSoftKeyboard(requireActivity())

        val iconUrl = retrieveVoucherIconUrl()
        if (iconUrl != null) {
            val imageLoader = Coil.imageLoader(paymentImage.context)
            val request = ImageRequest.Builder(paymentImage.context).data(iconUrl).target(paymentImage).build()
            imageLoader.enqueue(request)
        }

        vouchersAdapter.setValues(state.vouchers)

        availableVouchersTitleText.visibility = VISIBLE
        customVoucherValidationContainer.visibility = GONE

        // An empty list hides the container and shows the description text and the divider. A
        // non-empty list shows only the container.
        if (state.vouchers.isEmpty()) {
            vouchersContainer.visibility = GONE
            withoutVouchersDescriptionText.visibility = VISIBLE
            customVoucherDivider.visibility = VISIBLE
        } else {
            vouchersContainer.visibility = VISIBLE
            withoutVouchersDescriptionText.visibility = GONE
            customVoucherDivider.visibility = GONE
        }

        loadingView.showContent()
    }

    /**
     * The order matters. setCustomVoucherInfo sets text, which fires the watchers and clears
     * errors. The field error must be shown after that, or it would be wiped at once.
     */
    private fun setupValidateCustomVoucherEditing(state: AvailableVouchersViewModel.State.EditingCustomVoucher) {
        setCustomVoucherInfo(state.voucherCode, state.email, state.birthDate)
        updateValidateButtonEnabled()

        floatingLoader?.dismiss()

        // An absent error type, or consume() yielding null, leaves both fields without an error.
        when (state.fieldErrorType?.consume()) {
            FieldErrorType.CODE -> voucherCodeEdit.showError(getString(R.string.voucher_custom_voucher_invalid_code_error_message))
            FieldErrorType.EMAIL -> emailEdit.showError(getString(R.string.generic_error_email_validation_message))
            null -> Unit
        }
    }

    /**
     * The fields are restored and the host's loader is kept so the editing, error and success
     * states can dismiss it.
     */
    private fun setupValidateCustomVoucherValidating(state: AvailableVouchersViewModel.State.ValidatingCustomVoucher) {
        setCustomVoucherInfo(state.voucherCode, state.email, state.birthDate)
        updateValidateButtonEnabled()

        floatingLoader = listener?.showVoucherValidationLoadingDialog()
    }

    /**
     * A failure dialog appears only when consume() yields an error. A null result only restores
     * the form and dismisses the loader.
     */
    private fun setupValidateCustomVoucherError(state: AvailableVouchersViewModel.State.ValidateCustomVoucherError) {
        setCustomVoucherInfo(state.voucherCode, state.email, state.birthDate)
        updateValidateButtonEnabled()

        floatingLoader?.dismiss()

        val error = state.error.consume()
        if (error != null) {
            val errorMessage = voucherErrorMessageFactory.create(requireContext(), error)
            listener?.showVoucherValidationFailedDialog(errorMessage)
        }
    }

    /**
     * The validated custom voucher is passed to the redeem screen along with the booking data. Its
     * result comes back through resultLauncher.
     */
    private fun setupValidateCustomVoucherSuccess(state: AvailableVouchersViewModel.State.ValidateCustomVoucherSuccess) {
        setCustomVoucherInfo(state.voucherCode, state.email, state.birthDate)
        updateValidateButtonEnabled()

        floatingLoader?.dismiss()

        myPortalNavigator.navigateToRedeemVoucherForResult(this, resultLauncher, retrievePublicationCode(), retrieveBookingNumber(), retrieveBookingAmount(), state.customVoucher)
    }

    /**
     * This is shared by every custom voucher state. It switches the screen from the list to the
     * form and restores the three values held in the state.
     */
    private fun setCustomVoucherInfo(voucherCode: String?, email: String?, birthDate: LocalDate?) {
        val iconUrl = retrieveVoucherIconUrl()
        if (iconUrl != null) {
            val imageLoader = Coil.imageLoader(paymentImage.context)
            val request = ImageRequest.Builder(paymentImage.context).data(iconUrl).target(paymentImage).build()
            imageLoader.enqueue(request)
        }

        // The list title, the list, the empty-list text and the divider are all hidden, and only
        // the form is shown.
        availableVouchersTitleText.visibility = GONE
        vouchersContainer.visibility = GONE
        withoutVouchersDescriptionText.visibility = GONE
        customVoucherDivider.visibility = GONE
        customVoucherValidationContainer.visibility = VISIBLE

        voucherCodeEdit.run {
            text = voucherCode
            clearError()
        }

        emailEdit.run {
            text = email
            clearError()
        }

        // Any picker left open is closed before the date is restored, so the shown date comes only
        // from the state. A null date clears the field and resets the picker to today.
        birthDatePickerDialogHelper.dismiss()
        birthDatePickerDialogHelper.updateDate(birthDate)
    }

    /**
     * The FAQ list is opened for this booking's publication code and filtered by the configured
     * payments keyword.
     */
    private fun showPaymentFAQ() {
        val itemKeyword = externalPaymentsConfigurations.getPaymentsFaqKeyword(retrievePublicationCode())
        myPortalNavigator.navigateToFaqList(
            requireContext(),
            getString(R.string.payments_help_title),
            retrievePublicationCode(),
            null,
            itemKeyword,
            true
        )
    }

    /**
     * The button is enabled only if the code and email are both non-blank and a date has been
     * picked. For example, code "ABC", email "   " and a date set gives emailValid false, so the
     * button is disabled.
     */
    private fun updateValidateButtonEnabled() {
        val voucherCodeValid = !voucherCodeEdit.text?.toString().isNullOrBlank()
        val emailValid = !emailEdit.text?.toString().isNullOrBlank()
        val birthDateValid = birthDatePickerDialogHelper.localDate != null
        validateButton.setEnabled(voucherCodeValid && emailValid && birthDateValid)
    }

    private fun handleVoucherTapped(voucher: Voucher) {
        myPortalNavigator.navigateToRedeemVoucherForResult(this, resultLauncher, retrievePublicationCode(), retrieveBookingNumber(), retrieveBookingAmount(), voucher)
    }

    /**
     * The !! throws if the argument is missing. newInstance always stores this value, the booking
     * number and the amount, so a fragment built any other way fails here.
     */
    private fun retrievePublicationCode() = arguments?.getStringOrNull(BUNDLE_BOOKING_PUBLICATION_CODE)!!

    private fun retrieveBookingNumber() = arguments?.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!

    private fun retrieveBookingAmount() = arguments?.getDoubleOrNull(BUNDLE_BOOKING_AMOUNT)!!

    /**
     * There is no !! here. The icon URL may be absent, and callers skip loading the image when it
     * is null.
     */
    private fun retrieveVoucherIconUrl() = arguments?.getStringOrNull(BUNDLE_VOUCHER_ICON_URL)

    /**
     * This maps a validation failure to a dialog title and message for the custom voucher form.
     */
    private class VoucherErrorMessageFactory {
        fun create(context: Context, throwable: Throwable): ErrorMessage {
            val invalidVoucherException = throwable as? InvalidVoucherException
            // Only the first reason is used. For example, reasons [EXPIRED, BLOCKED] give the
            // expired message.
            val invalidVoucherReason = invalidVoucherException?.reasons?.firstOrNull()
            return when (invalidVoucherReason) {
                VouchersDataProvider.InvalidVoucherReason.BLOCKED -> ErrorMessage(
                    title = context.getString(R.string.voucher_custom_voucher_block_error_title),
                    message = context.getString(R.string.voucher_custom_voucher_block_error_message)
                )
                VouchersDataProvider.InvalidVoucherReason.CANCELED -> ErrorMessage(
                    title = context.getString(R.string.voucher_custom_voucher_canceled_error_title),
                    message = context.getString(R.string.voucher_custom_voucher_canceled_error_message)
                )
                VouchersDataProvider.InvalidVoucherReason.EXPIRED -> ErrorMessage(
                    title = context.getString(R.string.voucher_custom_voucher_expired_error_title),
                    message = context.getString(R.string.voucher_custom_voucher_expired_error_message)
                )
                VouchersDataProvider.InvalidVoucherReason.NO_BALANCE -> ErrorMessage(
                    title = context.getString(R.string.voucher_custom_voucher_no_balance_error_title),
                    message = context.getString(R.string.voucher_custom_voucher_no_balance_error_message)
                )
                else -> ErrorMessage(
                    title = context.getString(R.string.voucher_custom_voucher_not_found_error_title),
                    message = context.getString(R.string.voucher_custom_voucher_not_found_error_message)
                )
            }
        }
    }

    /**
     * This keeps the picked birth date and the picker dialog in step with the field's text. It is
     * also the listener that receives the dialog's result.
     */
    private class DatePickerDialogHelper(private val editText: MDSEditTextButton, private val locale: Locale) : DatePickerDialog.OnDateSetListener {

        /**
         * This is the confirmed date. It is null until the user picks one or a state restores one,
         * and only updateDate changes it.
         */
        var localDate: LocalDate? = null
            private set

        /**
         * This is the date the dialog opens on. It is the last chosen date, or today when there is
         * none.
         */
        private var pickerDate: LocalDate = LocalDate.now()
        private var datePickerDialog: DatePickerDialog? = null
        /**
         * This is called after a date is picked in the dialog. updateDate on its own never calls
         * it.
         */
        var listener: ((LocalDate) -> Unit)? = null

        fun showAndHideKeyboard(activity: Activity) {
            Utils.hideSoftKeyboard(activity)

            // Any previous dialog is closed first, so repeated taps never stack more than one
            // picker.
            datePickerDialog?.dismiss()

            // DatePickerDialog counts months from 0 and LocalDate from 1. For example, 15 March
            // 2000 opens as (2000, 2, 15).
            DatePickerDialog(activity, this, pickerDate.year, pickerDate.monthValue - 1, pickerDate.dayOfMonth)
                .also { it.show() }
                .also { datePickerDialog = it }
        }

        fun dismiss() {
            datePickerDialog?.dismiss()
        }

        /**
         * The field text is cleared for null. Otherwise it shows the formatted date with its first
         * letter capitalized in the user's locale.
         */
        fun updateDate(localDate: LocalDate?) {
            pickerDate = localDate ?: LocalDate.now()
            this.localDate = localDate
            if (localDate == null) {
                editText.text = ""
            } else {
                editText.text = DateFormatter.toFullDateWithoutDay(localDate.toDate(), locale).capitalize()
            }
        }

        /**
         * The month is converted back to 1-based, so a dialog month of 2 becomes March. Because
         * updateDate was just given a non-null date, the listener is called on each pick.
         */
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            updateDate(LocalDate.of(year, month + 1, dayOfMonth))
            localDate?.also { listener?.invoke(it) }
        }
    }

    companion object {

        /**
         * This is the name reported to analytics in onCreate.
         */
        private const val SCREEN_NAME = "PaymentVoucherList"

        private const val BUNDLE_BOOKING_PUBLICATION_CODE = "BUNDLE_BOOKING_PUBLICATION_CODE"
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"
        private const val BUNDLE_BOOKING_AMOUNT = "BUNDLE_BOOKING_AMOUNT"
        private const val BUNDLE_VOUCHER_ICON_URL = "BUNDLE_VOUCHER_ICON_URL"

        /**
         * This is the only place the arguments are stored. The publication code, booking number
         * and amount must be present for the retrieve methods to succeed, while a null icon URL is
         * stored as it is.
         */
        fun newInstance(publicationCode: String, bookingNumber: Long, bookingAmount: Double, voucherIconUrl: String?) =
            AvailableVouchersFragment().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_BOOKING_PUBLICATION_CODE, publicationCode)
                    putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
                    putDouble(BUNDLE_BOOKING_AMOUNT, bookingAmount)
                    putString(BUNDLE_VOUCHER_ICON_URL, voucherIconUrl)
                }
            }
    }
}
