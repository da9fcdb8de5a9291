/*
 * Implements SignUpView for SignUpPresenter. The presenter drives the LoadingView states and,
 * through showContent, the first build of the texts and the country selector. Every edit of email
 * or password clears shown errors and passes both values to the presenter, and the button follows
 * its enableSignUpButton calls. A sign-up, by button or keyboard, hands the email, the password
 * and the presenter's selected contact domain to presenter.signUp, which then toggles the busy
 * state and ends in signUpSuccess or showSignUpError. The host activity must implement both
 * listener interfaces and builds the dialogs; this fragment keeps them only to dismiss them.
 */
package com.alsavex.myportal.modules.login.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.login.domain.exceptions.EmailInvalidException
import com.alsavex.myportal.modules.login.presentation.adapters.CatalogsRecyclerViewAdapter
import com.alsavex.myportal.modules.login.presentation.adapters.PasswordRequirementsAdapter
import com.alsavex.myportal.modules.login.presentation.decorators.CountrySelectorDecorator
import com.alsavex.myportal.modules.login.presentation.dialogs.SignUpErrorMessageFactory
import com.alsavex.myportal.modules.login.presentation.presenters.SignUpPresenter
import com.alsavex.myportal.modules.login.presentation.views.SignUpView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.core.utils.Utils
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSEditText
import com.welriria.uicommon.mds.components.MDSEditTextButton
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheetList
import org.kodein.di.generic.instance

/**
 * Sign-up screen: email, password (with its requirements), the country of the account and the
 * sign-up button, inside a LoadingView. The host activity shows the success and error dialogs.
 */
class SignUpFragment : BaseMvpFragment<SignUpPresenter, SignUpView>(), SignUpView, TextWatcher {

    /**
     * onSignUpSuccessful returns the alert it shows, which is kept in successDialog so a later
     * success dismisses it first.
     */
    interface OnNavigationListener {
        fun onSignUpSuccessful(email: String): MDSAlert
    }

    /**
     * Returns the shown alert so hideErrors can dismiss it on the next edit or error.
     */
    interface OnShowMessagesListener {
        fun showSignUpErrorMessage(alertConfig: MDSAlert.AlertConfig): MDSAlert
    }

    // Dependency injections
    private val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")
    private val catalogConfigurations: CatalogConfigurations by instance("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")

    // Panels
    private lateinit var loadingView: LoadingView

    // View elements
    private lateinit var titleText: CustomFontTextView
    private lateinit var subtitleText: CustomFontTextView
    private lateinit var emailEdit: MDSEditText
    private lateinit var passwordEdit: MDSEditText
    private lateinit var passwordRequirementsContainer: LinearLayout
    private lateinit var selectedCountryButton: MDSEditTextButton
    private lateinit var signUpButton: MDSButton
    private lateinit var loadingProgress: ProgressBar

    /**
     * Inputs disabled during sign-up. The button is kept apart because its restored state depends
     * on signUpEnabled.
     */
    private val loadingViews = mutableListOf<View>()

    // Other components and variables
    private val passwordRequirementsAdapter = PasswordRequirementsAdapter()
    private val countrySelectorDecorator = CountrySelectorDecorator()
    /**
     * Null until setupCountrySelector first runs; a tap on the country button before then does
     * nothing.
     */
    private var countrySelectorDialog: MDSBottomSheetList? = null
    /**
     * True once showContent has built the screen. initControls and showContentUpdated reset it, so
     * the next showContent builds the screen again.
     */
    private var contentLoaded = false

    /**
     * Last value the presenter set through enableSignUpButton; restored when loading ends.
     */
    private var signUpEnabled = false
    /**
     * errorDialog is dismissed by hideErrors; successDialog is dismissed only by the next
     * signUpSuccess.
     */
    private var errorDialog: DialogFragment? = null
    private var successDialog: DialogFragment? = null

    /**
     * Both listeners are set in onAttach, which fails if the host lacks either interface.
     */
    private lateinit var navigationListener: OnNavigationListener
    private lateinit var showMessagesListener: OnShowMessagesListener

    companion object {
        private const val SCREEN_NAME = "SignUp"

        fun newInstance(): SignUpFragment {
            return SignUpFragment()
        }
    }

    // region Lifecycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        loadingView = LoadingView(requireContext())
        loadingView.setContentView(R.layout.fragment_sign_up)
        // The content is shown at once; showContent later sets the texts and the country selector.
        loadingView.showContentNoAnimation()

        // initControls also resets the flags, so a recreated view starts with the button off and
        // is fully set up again on the next showContent.
        initControls(loadingView)
        return loadingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Keeps the soft keyboard hidden when the screen opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException for a host without the interface; the exception is
        // rethrown with a message naming the host.
        try {
            navigationListener = context as OnNavigationListener
        } catch (ex: ClassCastException) {
            throw ClassCastException("$context must implement OnNavigationListener")
        }
        try {
            showMessagesListener = context as OnShowMessagesListener
        } catch (ex: ClassCastException) {
            throw ClassCastException("$context must implement OnShowMessagesListener")
        }
    }

    override fun onPause() {
        super.onPause()
        // Unlocks the form when the screen leaves the foreground: inputs are enabled, the button
        // goes back to signUpEnabled and the progress is hidden.
        hideSignUpLoading()
    }

    override fun providePresenter(): SignUpPresenter {
        val config = MyPortalConfig(requireContext())
        // The presenter is built from the application context held by MyPortalConfig and the two
        // injected catalog objects.
        return SignUpPresenter(config.appContext, userCatalog, catalogConfigurations)
    }

    // endregion

    // region LoadingMvpView implementation

    override fun showLoading() {
        loadingView.showLoading()
    }

    override fun showError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showDefaultError()
    }

    override fun showTapToRefreshError(message: String) {
        loadingView.setErrorText(message)
        // Unlike showError, this error retries through presenter.reload on a tap.
        loadingView.showTapToRefreshError()
        loadingView.setErrorClickListener { presenter.reload() }
    }

    /**
     * The first call builds the texts and the country selector; later calls only show the content
     * again.
     */
    override fun showContent(value: Map<String, String>?) {
        // Example: a first call with a two-entry map builds the texts and shows the country
        // button. A second call only shows the content again and ignores its map.
        if (!contentLoaded) {
            contentLoaded = true
            // A null map is treated as empty, which hides the country button.
            setupView(requireContext(), value.orEmpty())
            loadingView.showContent()
        } else {
            loadingView.showContentNoAnimation()
        }
    }

    override fun showContentUpdated(value: Map<String, String>?) {
        // The screen stays as it is until the update button is pressed. The click then runs a full
        // build with the new map, because contentLoaded is now false.
        contentLoaded = false
        loadingView.setUpdateAvailableButtonClickListener {
            showContent(value)
        }
    }

    // endregion

    // region SignUpView implementation

    override fun getEmailText(): String {
        // Surrounding spaces are trimmed from the email but kept in the password.
        return emailEdit.text.getOrDefault().trim()
    }

    override fun getPasswordText(): String {
        return passwordEdit.text.getOrDefault()
    }

    override fun signUpSuccess(email: String) {
        successDialog?.dismiss()
        successDialog = navigationListener.onSignUpSuccessful(email)
    }

    /**
     * An invalid email is shown under the email field; every other error goes to a dialog built by
     * SignUpErrorMessageFactory, whose buttons the host activity routes back here.
     */
    override fun showSignUpError(exception: Exception?) {
        // Clears earlier field errors and dismisses any earlier error dialog before the new error
        // is shown.
        hideErrors()
        if (exception is EmailInvalidException) {
            emailEdit.showError(getString(R.string.generic_error_email_validation_message))
        } else {
            errorDialog = showMessagesListener.showSignUpErrorMessage(SignUpErrorMessageFactory.create(requireContext(), exception))
        }
    }

    override fun enableSignUpButton(enabled: Boolean) {
        // Remembered so that hideSignUpLoading and the keyboard send key use the presenter's
        // latest decision.
        signUpEnabled = enabled
        signUpButton.isEnabled = signUpEnabled
    }

    override fun showSignUpLoading() {
        loadingViews.forEach { it.isEnabled = false }
        // signUpEnabled is left unchanged, so hideSignUpLoading can restore the button to it.
        signUpButton.isEnabled = false
        hideErrors()
        loadingProgress.visibility = View.VISIBLE
    }

    override fun hideSignUpLoading() {
        loadingViews.forEach { it.isEnabled = true }
        signUpButton.isEnabled = signUpEnabled
        loadingProgress.visibility = View.GONE
    }

    override fun refreshScreenData(context: Context, contactDomainsWithPublicationCode: Map<String, String>) {
        // Rebuilds the texts and the country selector from a new map without touching
        // contentLoaded.
        setupView(context, contactDomainsWithPublicationCode)
    }

    // endregion

    // region Actions

    fun signUpAction() {
        Utils.hideSoftKeyboard(requireActivity())
        // The country is not read from the view; the presenter's current contact domain is sent.
        presenter.signUp(getEmailText(), getPasswordText(), presenter.selectedContactDomain)
    }

    fun dialogDefaultButtonClicked() {
        presenter.onDialogDefaultButtonClicked()
    }

    // endregion

    // region Setup and initialization

    private fun initControls(view: View) {
        titleText = view.findViewById(R.id.titleText)
        subtitleText = view.findViewById(R.id.subtitleText)
        emailEdit = view.findViewById(R.id.emailEdit)
        passwordEdit = view.findViewById(R.id.passwordEdit)
        passwordRequirementsContainer = view.findViewById(R.id.passwordRequirementsContainer)
        selectedCountryButton = view.findViewById(R.id.selectedCountryButton)
        signUpButton = view.findViewById(R.id.signUpButton)
        loadingProgress = view.findViewById(R.id.loadingProgress)

        loadingViews.addAll(listOf(emailEdit, passwordEdit, selectedCountryButton))

        // The fragment itself is the TextWatcher for both fields.
        emailEdit.addTextChangedListener(this)
        passwordEdit.addTextChangedListener(this)
        signUpButton.setOnClickListener { signUpAction() }
        // The keyboard send key signs up only while the form is valid, like the button.
        passwordEdit.setOnEditorActionListener { _, actionId, _ ->
            if (signUpEnabled && actionId == EditorInfo.IME_ACTION_SEND) {
                signUpAction()
                return@setOnEditorActionListener true
            }
            // Other actions fall through to the editor's default handling.
            return@setOnEditorActionListener false
        }
        selectedCountryButton.setOnClickListener { countrySelectorDialog?.show() }

        // The adapter renders the requirement rows into this container.
        passwordRequirementsAdapter.setParentViewGroup(passwordRequirementsContainer)

        errorDialog = null
        signUpEnabled = false
        contentLoaded = false
    }

    private fun setupView(context: Context, contactDomainsMap: Map<String, String>) {
        updateScreenTexts(context)
        setupCountrySelector(context, contactDomainsMap)
    }

    private fun updateScreenTexts(context: Context) {
        titleText.text = context.getString(R.string.login_sign_up_title)
        subtitleText.text = context.getString(R.string.login_sign_up_subtitle)
        emailEdit.placeholder = context.getString(R.string.generic_text_field_email_placeholder)
        passwordEdit.placeholder = context.getString(R.string.generic_text_field_pwd_placeholder)
        selectedCountryButton.placeholder = context.getString(R.string.login_select_country_placeholder)
        signUpButton.text = context.getString(R.string.login_sign_up_button_title)

        passwordRequirementsAdapter.updateValues(context.getString(R.string.login_password_requirements))
        // The container is hidden when the adapter holds no values after updateValues.
        passwordRequirementsContainer.visibility = if (passwordRequirementsAdapter.values.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun setupCountrySelector(context: Context, contactDomainsMap: Map<String, String>) {
        // The button shows the presenter's current contact domain as a country name.
        selectedCountryButton.text = countrySelectorDecorator.getDisplayCountryFromContactDomain(context, presenter.selectedContactDomain)
        // With one contact domain, or none, there is nothing to choose.
        selectedCountryButton.visibility = if (contactDomainsMap.size > 1) View.VISIBLE else View.GONE

        // A choice goes to the presenter with the contact domain and its publication code.
        val adapter = CatalogsRecyclerViewAdapter(context, contactDomainsMap, countrySelectorDecorator, getString(R.string.select_country_title)) { contactDomain, publicationCode ->
            presenter.onContactDomainSelected(requireContext(), contactDomain, publicationCode)
        }
        // The old sheet is dismissed before it is replaced, so no sheet built from an earlier map
        // stays open.
        countrySelectorDialog?.dismiss()
        countrySelectorDialog = MDSBottomSheetList(requireContext(), adapter)
    }

    private fun hideErrors() {
        errorDialog?.dismiss()
        // Runs on each edit, on each new error and when loading starts.
        emailEdit.clearError()
        passwordEdit.clearError()
    }

    // endregion

    // region TextWatcher methods

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Typing clears shown errors and closes the error dialog before the presenter sees the new
        // input.
        hideErrors()
        presenter.inputChanged(getEmailText(), getPasswordText())
    }

    // endregion
}
