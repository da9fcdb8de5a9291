/*
 * Hosts the login screen: an email and password form wrapped in a LoadingView, which sends user
 * input to a LoginPresenter and draws the presenter's callbacks as loading, error, content or
 * success states. onAttach takes two listener interfaces from the host, onCreateView inflates the
 * layout, and initControls binds the views and listeners. The first showContent call then runs
 * setupView, which fills in texts, the country selector and the sign-up footer. Each text change
 * clears errors and reports both fields to the presenter, and loginAction sends the credentials
 * with the selected contact domain. The loginEnabled and contentLoaded flags carry state between
 * these callbacks.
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
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.feedback.FeedbackManager
import com.alsavex.myportal.modules.login.data.exception.LoginInvalidCredentialsException
import com.alsavex.myportal.modules.login.domain.exceptions.EmailInvalidException
import com.alsavex.myportal.modules.login.presentation.adapters.CatalogsRecyclerViewAdapter
import com.alsavex.myportal.modules.login.presentation.configurations.LoginConfig
import com.alsavex.myportal.modules.login.presentation.configurations.LoginConfigurations
import com.alsavex.myportal.modules.login.presentation.decorators.CountrySelectorDecorator
import com.alsavex.myportal.modules.login.presentation.presenters.LoginPresenter
import com.alsavex.myportal.modules.login.presentation.views.LoginView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.presentation.ErrorMessage
import com.welriria.core.presentation.ErrorMessageFactory
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.core.utils.Utils
import com.welriria.core.utils.ViewUtils
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.LoadingView
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSContainer
import com.welriria.uicommon.mds.components.MDSDivider
import com.welriria.uicommon.mds.components.MDSEditText
import com.welriria.uicommon.mds.components.MDSEditTextButton
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheetList
import org.kodein.di.generic.instance

/**
 * The fragment is its own TextWatcher, so the email and password fields share one afterTextChanged
 * handler.
 */
class LoginFragment: BaseMvpFragment<LoginPresenter, LoginView>(), LoginView, TextWatcher {

    /**
     * The host context must implement this, because onAttach casts it directly.
     */
    interface OnNavigationListener {
        fun onLoginSuccessful()
    }

    /**
     * Errors that fall into neither the email nor the credentials case are shown through
     * showLoginErrorMessage, which goes through this interface.
     */
    interface OnShowMessagesListener {
        fun showFeedbackMessage(): MDSAlert
        fun showLoginErrorMessage(errorMessage: ErrorMessage): MDSAlert
    }

    // Dependency injections
    private val loginConfig: LoginConfig by instance("DI_LOGIN_MODULE_LOGIN_CONFIG")
    /**
     * These Kodein bindings are resolved by qualifier on first access, and providePresenter hands
     * them to the presenter it builds.
     */
    private val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")
    private val catalogConfigurations: CatalogConfigurations by instance("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")

    // Panels
    private lateinit var loadingView: LoadingView

    // Configuration
    private val loginConfigurations: LoginConfigurations by lazy { LoginConfigurations(requireContext()) }
    /**
     * Lazy, so loginConfig is only asked for the factory when showLoginError first runs.
     */
    private val errorMessageFactory: ErrorMessageFactory by lazy { loginConfig.getErrorMessageFactory() }

    // View elements
    private lateinit var loginButton: MDSButton
    private lateinit var titleText: CustomFontTextView
    private lateinit var subtitleText: CustomFontTextView
    private lateinit var emailEdit: MDSEditText
    private lateinit var passwordEdit: MDSEditText
    private lateinit var boxedErrorText: CustomFontTextView
    private lateinit var boxedErrorContainer: MDSContainer
    private lateinit var loadingProgress: ProgressBar
    private lateinit var forgotPasswordText: CustomFontTextView
    private lateinit var selectedCountryButton: MDSEditTextButton
    private lateinit var footerContainer: ViewGroup
    private lateinit var separatorView: MDSDivider
    private lateinit var signUpText: CustomFontTextView
    private lateinit var signUpLinkText: CustomFontTextView

    /**
     * Controls that are disabled while a login request runs. loginButton is kept out of this list
     * because its state after loading depends on loginEnabled.
     */
    private val loadingViews = arrayListOf<View>()

    // Other components and variables
    private var contentLoaded = false
    /**
     * Holds the last value passed to enableLoginButton. hideLoginLoading restores the button from
     * it, and the keyboard send action checks it.
     */
    private var loginEnabled = false
    /**
     * Keeps the dialog from the last generic login error so that hideErrors can dismiss it.
     */
    private var errorDialog: DialogFragment? = null
    private var adapter: CatalogsRecyclerViewAdapter? = null
    /**
     * Null until setupView first runs, so tapping the country button before content is shown does
     * nothing.
     */
    private var countrySelectorDialog: MDSBottomSheetList? = null
    private var countrySelectorDecorator: CountrySelectorDecorator = CountrySelectorDecorator()

    /**
     * Set in onAttach; before that, any access throws because these are lateinit.
     */
    private lateinit var navigationListener: OnNavigationListener
    private lateinit var showMessagesListener: OnShowMessagesListener

    companion object {
        private const val SCREEN_NAME = "Login"

        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    /**
     * The layout is wrapped in a LoadingView, which becomes the fragment's root view. initControls
     * therefore looks up every child through it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Load views
        val context = requireContext()
        loadingView = LoadingView(context)
        loadingView.setContentView(R.layout.fragment_login)
        // The view starts in the content state without animation; showLoading and the error
        // methods switch it later.
        loadingView.showContentNoAnimation()

        initControls(loadingView)
        return loadingView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Track screen visit
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement both interfaces.
        navigationListener = context as OnNavigationListener
        showMessagesListener = context as OnShowMessagesListener
    }

    override fun onPause() {
        super.onPause()
        // Re-enables the form on pause, so returning to the screen does not leave it locked in the
        // loading state.
        hideLoginLoading()
    }

    override fun providePresenter() : LoginPresenter {
        // A new MyPortalConfig is built on each call to supply the app context and navigator.
        val config = MyPortalConfig(requireContext())
        return loginConfig.getLoginPresenter(
            config.appContext,
            SCREEN_NAME,
            config.myPortalNavigator,
            userCatalog,
            catalogConfigurations
        )
    }

    override fun showLoading() {
        loadingView.showLoading()
    }

    override fun showError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showDefaultError()
    }

    override fun showTapToRefreshError(message: String) {
        loadingView.setErrorText(message)
        loadingView.showTapToRefreshError()
        // Tapping the error view asks the presenter to reload.
        loadingView.setErrorClickListener { presenter.reload() }
    }

    override fun showContent(value: Map<String, String>?) {
        // contentLoaded makes setupView run only on the first call. Later calls just show the
        // existing content without animation. A null map becomes empty, so the country selector is
        // hidden.
        if (!contentLoaded) {
            contentLoaded = true
            // Setup view
            val context = requireContext()
            setupView(context, value.orEmpty())
            loadingView.showContent()
        } else {
            loadingView.showContentNoAnimation()
        }
    }

    override fun showContentUpdated(value: Map<String, String>?) {
        // Resetting the flag means the showContent triggered by the update button rebuilds the
        // view with the new map instead of re-showing the old content.
        contentLoaded = false
        loadingView.setUpdateAvailableButtonClickListener {
            showContent(value)
        }
    }

    override fun loginSuccess() {
        navigationListener.onLoginSuccessful()
    }

    override fun showLoginLoading() {
        loadingViews.forEach{ it.isEnabled = false }
        loginButton.isEnabled = false
        // Errors from the previous attempt are cleared before the new request starts.
        hideErrors()
        loadingProgress.visibility = View.VISIBLE
    }

    override fun hideLoginLoading() {
        loadingViews.forEach{ it.isEnabled = true }
        // Restores the button to loginEnabled rather than true, so invalid input keeps it disabled
        // after loading ends.
        loginButton.isEnabled = loginEnabled
        loadingProgress.visibility = View.GONE
    }

    override fun getEmailText(): String {
        // The email is trimmed, but the password below is not, so spaces in a password are kept.
        return emailEdit.text.getOrDefault().trim()
    }

    override fun getPasswordText(): String {
        return passwordEdit.text.getOrDefault()
    }

    /**
     * Chooses one of three displays: EmailInvalidException shows an inline error under the email
     * field, LoginInvalidCredentialsException reveals the boxed error, and anything else opens a
     * dialog through the host. The message is built in every case but used only in the dialog
     * case.
     */
    override fun showLoginError(exception: java.lang.Exception?) {
        hideErrors()

        // Calculate error message
        val errorMessage = errorMessageFactory.create(requireContext(), exception)

        if (exception is EmailInvalidException) {
            // Show email error
            emailEdit.showError(getString(R.string.generic_error_email_validation_message))
        } else if (exception is LoginInvalidCredentialsException) {
            // Show boxed error
            boxedErrorContainer.visibility = View.VISIBLE
        } else {
            // Show error dialog
            errorDialog = showLoginErrorMessage(errorMessage)
        }
    }

    override fun enableLoginButton(enabled: Boolean) {
        loginEnabled = enabled
        // Storing the flag lets hideLoginLoading and the keyboard send action honour it later.
        loginButton.isEnabled = loginEnabled
    }

    /**
     * Unlike showContent, this rebuilds the view without checking contentLoaded, which also
     * replaces the country selector dialog.
     */
    override fun refreshScreenData(context: Context, contactDomainsWithPublicationCode: Map<String, String>) {
        // Update content
        setupView(context, contactDomainsWithPublicationCode)
    }

    // region Feedback action

    fun feedbackAppAction() {
        // Hide keyboard
        Utils.hideSoftKeyboard(requireActivity())
        // Launch app feedback email
        val context = requireContext()
        // Feedback emails use the presenter's current contact domain and the raw, untrimmed email
        // text.
        val contactDomain = presenter.selectedContactDomain
        FeedbackManager.sendAppFeedbackEmail(context, contactDomain, emailEdit.text.toString())
    }

    fun feedbackHolidaysAction() {
        // Hide keyboard
        Utils.hideSoftKeyboard(requireActivity())
        // Launch holidays feedback email
        val context = requireContext()
        val contactDomain = presenter.selectedContactDomain
        FeedbackManager.sendHolidaysFeedbackEmail(context, contactDomain, emailEdit.text.toString())
    }

    fun showFeedbackMessage(): MDSAlert {
        return showMessagesListener.showFeedbackMessage()
    }

    // endregion

    fun showLoginErrorMessage(errorMessage: ErrorMessage): MDSAlert {
        return showMessagesListener.showLoginErrorMessage(errorMessage)
    }

    // region Setup and initialization
    private fun initControls(view: View) {
        // Title and description
        loginButton = view.findViewById(R.id.loginButton)
        titleText = view.findViewById(R.id.titleText)
        subtitleText = view.findViewById(R.id.subtitleText)
        // Login form
        emailEdit = view.findViewById(R.id.emailEdit)
        passwordEdit = view.findViewById(R.id.passwordEdit)
        boxedErrorText = view.findViewById(R.id.boxedErrorText)
        signUpText = view.findViewById(R.id.signUpText)
        signUpLinkText = view.findViewById(R.id.signUpLinkText)
        // Boxed error layout
        boxedErrorContainer = view.findViewById(R.id.boxedErrorContainer)
        loadingProgress = view.findViewById(R.id.loadingProgress)
        // Forgot password button
        forgotPasswordText = view.findViewById(R.id.forgotPasswordText)
        // Country selector
        selectedCountryButton = view.findViewById(R.id.selectedCountryButton)
        // Separator view
        separatorView = view.findViewById(R.id.separatorView)
        // Footer
        footerContainer = view.findViewById(R.id.footerContainer)

        // Store views that should be disabled during loading in order to avoid multiple clicks on these elements
        loadingViews.addAll(listOf(emailEdit, passwordEdit, forgotPasswordText, selectedCountryButton))

        // Initial config
        boxedErrorContainer.visibility = View.GONE // boxed error initially as gone

        // Listeners
        emailEdit.addTextChangedListener(this)
        passwordEdit.addTextChangedListener(this)
        loginButton.setOnClickListener { loginAction() }
        forgotPasswordText.setOnClickListener { forgotAction() }
        // The keyboard send action logs in only while login is enabled. Returning false for other
        // cases leaves the action to the default handling.
        passwordEdit.setOnEditorActionListener { _, actionId, _ ->
            if (loginEnabled) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    loginAction()
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
        // A safe call, so taps before setupView has built the dialog are ignored.
        selectedCountryButton.setOnClickListener { countrySelectorDialog?.show() }

        // Store objects
        errorDialog = null
        // Resets the state whenever the view is recreated. With contentLoaded false, the next
        // showContent runs setupView against the new views.
        loginEnabled = false
        contentLoaded = false
    }

    private fun setupView(context: Context, contactDomainsMap: Map<String, String>) {
        // Update screen texts
        updateScreenTexts(context)
        // Setup country selector
        setupCountrySelector(context, contactDomainsMap)
        // Setup footer view
        setupFooterView(context)
    }

    private fun setupCountrySelector(context: Context, contactDomainsMap: Map<String, String>) {
        // The button shows the presenter's selected contact domain converted to a display name by
        // the decorator.
        val selectedContactDomain = countrySelectorDecorator.getDisplayCountryFromContactDomain(context, presenter.selectedContactDomain)
        // Configure selected country button
        selectedCountryButton.text = selectedContactDomain
        // The selector appears only when there is a real choice: a map with one entry gives size
        // 1, so the button is GONE.
        selectedCountryButton.visibility = if (contactDomainsMap.size > 1) View.VISIBLE else View.GONE
        // Create country selector dialog
        val title = getString(R.string.select_country_title)
        // The adapter calls this with the chosen contact domain and publication code, and the
        // presenter decides what happens next.
        val tapCallback: (String, String) -> Unit = { contactDomain, publicationCode ->
            presenter.onContactDomainSelected(requireContext(), contactDomain, publicationCode)
        }
        adapter = CatalogsRecyclerViewAdapter(context, contactDomainsMap, countrySelectorDecorator, title, tapCallback)
        // The previous bottom sheet is dismissed before being replaced, so a stale list is not
        // left on screen.
        countrySelectorDialog?.let {
            it.dismiss()
        }
        countrySelectorDialog = MDSBottomSheetList(requireContext(), adapter as CatalogsRecyclerViewAdapter)
    }

    private fun setupFooterView(context: Context) {
        signUpText.text = context.getString(R.string.login_login_no_account)
        signUpLinkText.text = context.getString(R.string.login_login_sign_up)
        val contactDomain = presenter.selectedContactDomain
        // Takes the first publication code of the selected contact domain that passes the
        // getSignUpEnabled filter, or null when none passes.
        val publicationCode = loginConfigurations.getPublicationCodesFiltered(contactDomain, loginConfigurations::getSignUpEnabled) { it }.firstOrNull()
        // Sign-up is enabled only when a code was found and that code has sign-up enabled; no code
        // means false.
        val signUpEnabled = publicationCode != null && loginConfigurations.getSignUpEnabled(publicationCode)
        if (signUpEnabled) {
            ViewUtils.setVisibility(View.VISIBLE, separatorView, footerContainer)
            footerContainer.setOnClickListener {
                presenter.onSignUpActionSelected(requireContext())
            }
        } else {
            ViewUtils.setVisibility(View.GONE, separatorView, footerContainer)
            // An empty listener replaces any earlier sign-up listener, so this footer never starts
            // sign-up from an old setup.
            footerContainer.setOnClickListener { }
        }
    }
    // endregion

    // region Button actions

    private fun loginAction() {
        // Hide keyboard
        Utils.hideSoftKeyboard(requireActivity())
        // The selected domain is read from the presenter and passed back to its login call.
        presenter.login(getEmailText(), getPasswordText(), presenter.selectedContactDomain)
    }

    private fun forgotAction() {
        // Hide keyboard
        Utils.hideSoftKeyboard(requireActivity())
        val context = requireContext()
        presenter.onForgotPasswordSelected(context)
    }

    // endregion

    // region Other methods

    private fun hideErrors() {
        // Clears all three error displays (dialog, boxed container and field errors), so only the
        // latest error is ever visible.
        errorDialog?.dismiss()
        boxedErrorContainer.visibility = View.GONE
        emailEdit.clearError()
        passwordEdit.clearError()
    }

    private fun updateScreenTexts(context: Context) {
        titleText.text = context.getString(R.string.login_login_title)
        subtitleText.text = context.getString(R.string.login_login_subtitle)
        boxedErrorText.text = context.getString(R.string.login_login_dialog_error_invalid_credentials_message)
        val emailPlaceholder = context.getString(R.string.generic_text_field_email_placeholder)
        emailEdit.placeholder = emailPlaceholder
        val passwordPlaceholder = context.getString(R.string.generic_text_field_pwd_placeholder)
        passwordEdit.placeholder = passwordPlaceholder
        selectedCountryButton.placeholder = context.getString(R.string.login_select_country_placeholder)
        val loginButtonTitle = context.getString(R.string.login_login_sign_in_button_title)
        loginButton.text = loginButtonTitle
        forgotPasswordText.text = context.getString(R.string.login_login_forgot_password_button_title)
    }

    // endregion

    // region TextWatcher methods

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * Any edit in either field clears the current errors, including the boxed credentials error,
     * and sends both current values to the presenter.
     */
    override fun afterTextChanged(s: Editable) {
        hideErrors()
        presenter.inputChanged(getEmailText(), getPasswordText())
    }

    // endregion
}
