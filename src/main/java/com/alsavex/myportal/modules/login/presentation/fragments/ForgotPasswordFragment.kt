/*
 * Runs a forgot-password screen with an email field, an optional country selector and a send
 * button, all inside a LoadingView that switches between loading, error and content states. The
 * presenter drives the screen: each email edit goes to presenter.inputChanged, and the presenter
 * answers through enableForgotButton. Sending passes the email and the presenter's selected
 * contact domain to presenter.forgot, which reports back through showForgotLoading,
 * hideForgotLoading, forgotPasswordSuccess or showForgotError. The map of contact domains arrives
 * through showContent, showContentUpdated or refreshScreenData, and each of these rebuilds the
 * screen texts and the country bottom sheet. onAttach needs a host implementing
 * OnShowMessagesListener, and onCreateView must bind the views before any presenter callback
 * touches the lateinit fields.
 */
package com.alsavex.myportal.modules.login.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar

import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.login.domain.exceptions.EmailInvalidException
import com.alsavex.myportal.modules.login.presentation.adapters.CatalogsRecyclerViewAdapter
import com.alsavex.myportal.modules.login.presentation.decorators.CountrySelectorDecorator
import com.alsavex.myportal.modules.login.presentation.dialogs.ForgotErrorMessageFactory
import com.alsavex.myportal.modules.login.presentation.presenters.ForgotPasswordPresenter
import com.alsavex.myportal.modules.login.presentation.views.ForgotPasswordView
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

class ForgotPasswordFragment : BaseMvpFragment<ForgotPasswordPresenter, ForgotPasswordView>(),
        ForgotPasswordView, TextWatcher {

    /**
     * Both configuration objects are resolved lazily from Kodein by tag and are first read when
     * providePresenter builds the presenter.
     */
    private val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")
    private val catalogConfigurations: CatalogConfigurations by instance("DI_CONFIGURATIONS_CATALOG_CONFIGURATIONS")

    /**
     * Loading view content holder with its content view.
     */
    private lateinit var loadingView: LoadingView

    /**
     * Title text of the screen.
     */
    private lateinit var titleText: CustomFontTextView

    /**
     * Information text about forgot password
     */
    private lateinit var subtitleText: CustomFontTextView

    /**
     * Email input field in UI.
     */
    private lateinit var emailEdit: MDSEditText

    /**
     * Forgot password button.
     */
    private lateinit var forgotPasswordButton: MDSButton

    /**
     * Tapping this button opens countrySelectorDialog, and it is hidden unless more than one
     * contact domain is available.
     */
    private lateinit var selectedCountryButton: MDSEditTextButton
    /**
     * Visible only between showForgotLoading and hideForgotLoading.
     */
    private lateinit var loadingProgress: ProgressBar

    /**
     * Stays null until setupCountrySelector first runs, so a tap on the country button before then
     * does nothing because of the safe call.
     */
    private var countrySelectorDialog: MDSBottomSheetList? = null

    /**
     * Replaced by a new adapter each time the bottom sheet is rebuilt.
     */
    private var adapter: CatalogsRecyclerViewAdapter? = null

    /**
     * Collection of views that should be disabled when the forgot password request is started.
     */
    private val loadingViews = mutableListOf<View>()

    /**
     * Flag to know if the forgot password button should be enabled or not.
     */
    private var forgotEnabled = false

    /**
     * Interface that should be implemented by host activities.
     */
    private var listener: OnShowMessagesListener? = null

    /**
     * Error dialog that is been displayed (if exists).
     */
    private var errorDialog: MDSAlert? = null
    /**
     * Turns a failure into a title and message pair for the error alert.
     */
    private val errorMessageFactory = ForgotErrorMessageFactory()

    private val countrySelectorDecorator = CountrySelectorDecorator()

    /**
     * Flag that indicates whether the content has already been set up.
     */
    private var contentLoaded: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view returned by super is ignored, and the LoadingView built below becomes the
        // fragment's root instead.
        super.onCreateView(inflater, container, savedInstanceState)

        loadingView = LoadingView(requireContext())
        loadingView.setContentView(R.layout.fragment_forgot_password)
        // Shows the inflated layout at once, before the presenter has delivered any content.
        loadingView.showContentNoAnimation()

        // Binds every lateinit view field, which presenter callbacks such as enableForgotButton
        // rely on.
        initControls(loadingView)

        return loadingView
    }

    private fun initControls(rootView: View) {
        titleText = rootView.findViewById(R.id.titleText)
        subtitleText = rootView.findViewById(R.id.subtitleText)
        forgotPasswordButton = rootView.findViewById(R.id.forgotPasswordButton)
        emailEdit = rootView.findViewById(R.id.emailEdit)
        loadingProgress = rootView.findViewById(R.id.loadingProgress)

        selectedCountryButton = rootView.findViewById(R.id.selectedCountryButton)

        // The fragment is its own TextWatcher, so every edit reaches afterTextChanged.
        emailEdit.addTextChangedListener(this)

        //Add views that must be disabled when the forgot password request is being processed
        loadingViews.addAll(listOf(
                emailEdit, selectedCountryButton
        ))
        emailEdit.textImeOptions = EditorInfo.IME_ACTION_SEND
        emailEdit.setOnEditorActionListener { v, actionId, event ->
            var result = false
            // The keyboard send action only fires when the button would also be enabled; returning
            // true consumes the action, while false leaves it to default handling.
            if (forgotEnabled && actionId == EditorInfo.IME_ACTION_SEND) {
                result = true
                forgotAction()
            }
            result
        }
        selectedCountryButton.setOnClickListener { countrySelectorDialog?.show() }
        forgotPasswordButton.setOnClickListener { forgotAction() }

        //Reset errors
        errorDialog = null
        // A freshly created view starts with sending disabled until the presenter calls
        // enableForgotButton, and with contentLoaded false so the next showContent runs setupView
        // on the new widgets.
        forgotEnabled = false
        // A new view has no content set up yet.
        contentLoaded = false
    }

    /**
     * The adapter gets changedContext, while the dialog itself uses the fragment's context;
     * picking an item hands the contact domain and publication code to the presenter.
     */
    private fun initBottomSheetDialog(changedContext: Context, contactDomainsMap: Map<String, String>) {

        val title = getString(R.string.select_country_title)
        adapter = CatalogsRecyclerViewAdapter(changedContext, contactDomainsMap, countrySelectorDecorator, title) { contactDomain, publicationCode ->
            presenter.onContactDomainSelected(requireContext(), contactDomain, publicationCode)
        }
        // adapter was assigned on the previous statement, so the non-null assertion holds here.
        countrySelectorDialog = MDSBottomSheetList(requireContext(), adapter!!)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the listener makes attach fail with a ClassCastException
        // that names the context.
        listener = try {
            context as OnShowMessagesListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnShowMessagesListener")
        }
    }

    /**
     * Hides the keyboard first, then sends the trimmed email with whichever contact domain the
     * presenter currently holds.
     */
    private fun forgotAction() {
        //Hide soft keyboard
        Utils.hideSoftKeyboard(requireActivity())

        //Call presenter
        presenter.forgot(this.getEmailText(), presenter.selectedContactDomain)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, so a recreated fragment records another visit.
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
    }

    override fun onPause() {
        super.onPause()
        // Re-enables the inputs and hides the progress bar, so a request still running when the
        // screen pauses does not leave it locked.
        hideForgotLoading()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        //Nothing
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        //Nothing
    }

    /**
     * Any edit dismisses the error alert and the inline field error, then passes the trimmed email
     * to the presenter to re-check.
     */
    override fun afterTextChanged(editable: Editable) {
        hideErrors()
        presenter.inputChanged(this.getEmailText())
    }

    /**
     * The presenter gets the application context from MyPortalConfig along with the two injected
     * configurations.
     */
    override fun providePresenter(): ForgotPasswordPresenter {
        val config = MyPortalConfig(requireContext())
        return ForgotPasswordPresenter(config.appContext, userCatalog, catalogConfigurations)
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
        loadingView.setErrorClickListener {
            presenter.reload()
        }
    }

    /**
     * Only the first call after a reset builds the texts and the selector and animates them in;
     * later calls just show the content. A null map becomes empty, which hides the country
     * selector.
     */
    override fun showContent(value: Map<String, String>?) {
        if (!contentLoaded) {
            contentLoaded = true
            setupView(requireContext(), value.orEmpty())
            loadingView.showContent()
        } else {
            loadingView.showContentNoAnimation()
        }
    }

    /**
     * Content is not rebuilt here: the new map is only shown when the user taps the
     * update-available button, and because contentLoaded is now false that tap rebuilds the
     * screen.
     */
    override fun showContentUpdated(value: Map<String, String>?) {
        //Reset flag to indicate that content should be reloaded
        contentLoaded = false

        //Show the content again when the update available button is pressed.
        loadingView.setUpdateAvailableButtonClickListener {
            showContent(value)
        }
    }

    override fun getEmailText(): String {
        return emailEdit.text.getOrDefault().trim()
    }

    override fun forgotPasswordSuccess() {
        listener?.showForgotPasswordSuccess()
    }

    /**
     * The send button is not in loadingViews, so it is disabled separately here.
     */
    override fun showForgotLoading() {
        for (view in loadingViews) {
            view.isEnabled = false
        }
        forgotPasswordButton.isEnabled = false
        hideErrors()
        loadingProgress.visibility = View.VISIBLE
    }

    override fun hideForgotLoading() {
        for (view in loadingViews) {
            view.isEnabled = true
        }

        // The button goes back to the last state the presenter set rather than being forced on.
        forgotPasswordButton.isEnabled = forgotEnabled

        loadingProgress.visibility = View.GONE
    }

    /**
     * An EmailInvalidException shows an inline error on the email field; any other failure opens
     * an alert that is kept in errorDialog so hideErrors can dismiss it later.
     */
    override fun showForgotError(exception: Exception?) {
        hideErrors()

        val (title, message) = errorMessageFactory.create(requireContext(), exception)

        if (exception is EmailInvalidException) {
            val getString = getString(R.string.generic_error_email_validation_message)
            emailEdit.showError(getString)
        } else {
            errorDialog = MDSAlert.show(
                tag = TAG_DIALOG_FORGOT_PASSWORD_ERRORS,
                fragmentManager = parentFragmentManager,
                configuration = MDSAlert.AlertConfig(
                    title = title,
                    message = message,
                    buttonConfigs = listOf(
                        MDSAlert.AlertButtonConfig.Understood(
                            TAG_DIALOG_FORGOT_PASSWORD_ERRORS_GOT_IT_BUTTON,
                            getString(R.string.generic_got_it)
                        )
                    )
                )
            )
        }
    }

    /**
     * The flag is stored so the send key and hideForgotLoading follow the same rule as the button.
     */
    override fun enableForgotButton(enabled: Boolean) {
        forgotEnabled = enabled
        forgotPasswordButton.isEnabled = forgotEnabled
    }

    /**
     * Strings are read from the context passed in, which may differ from the fragment's own
     * context.
     */
    override fun refreshScreenData(context: Context, contactDomainsMap: Map<String, String>) {
        setupView(context, contactDomainsMap)
    }

    private fun hideErrors() {
        errorDialog?.dismiss()
        emailEdit.clearError()
    }

    private fun updateScreenTexts(context: Context) {
        titleText.text = context.getString(R.string.login_forgot_password_title)
        subtitleText.text = context.getString(R.string.login_forgot_password_subtitle)

        val emailHint = context.getString(R.string.generic_text_field_email_placeholder)
        emailEdit.placeholder = emailHint

        selectedCountryButton.placeholder = context.getString(R.string.login_select_country_placeholder)

        val forgotButtonText = context.getString(R.string.login_forgot_password_button_title)
        forgotPasswordButton.text = forgotButtonText
    }

    private fun setupView(context: Context, contactDomainsMap: Map<String, String>) {
        updateScreenTexts(context)
        setupCountrySelector(context, contactDomainsMap)
    }

    /**
     * The selector appears only for more than one domain: two entries show it, while one or zero
     * entries hide it.
     */
    private fun setupCountrySelector(context: Context, contactDomainsMap: Map<String, String>) {
        val countryName =
                countrySelectorDecorator.getDisplayCountryFromContactDomain(context, presenter.selectedContactDomain)
        selectedCountryButton.text = countryName

        val countrySelectorVisibility = if (contactDomainsMap.size > 1) View.VISIBLE
        else View.GONE
        selectedCountryButton.visibility = countrySelectorVisibility

        // Any open sheet is closed before a new one is built, so the one on screen never keeps the
        // old adapter.
        countrySelectorDialog?.dismiss()
        initBottomSheetDialog(context, contactDomainsMap)
    }

    /**
     * Interface that should be implemented by any host activity of
     * [ForgotPasswordFragment].
     */
    interface OnShowMessagesListener {
        /**
         * Present a forgot success message to user.
         */
        fun showForgotPasswordSuccess(): MDSAlert?
    }

    /**
     * Companion object for the ForgotPasswordFragment class.
     * Contains all the constants and static functions used in the class.
     */
    companion object {

        /**
         * Fragment instance method.
         */
        fun newInstance(): ForgotPasswordFragment {
            return ForgotPasswordFragment()
        }

        /**
         * Screen name passed to analytics in onCreate.
         */
        private const val SCREEN_NAME = "ForgotPassword"

        /**
         * The tag and button id identify the error alert and its single dismiss button.
         */
        private const val TAG_DIALOG_FORGOT_PASSWORD_ERRORS = "dialogForgotPasswordErrors"
        private const val TAG_DIALOG_FORGOT_PASSWORD_ERRORS_GOT_IT_BUTTON = 1
    }

}
