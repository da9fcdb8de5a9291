/*
 * Runs the screen where a user sets a new password, using a token that newInstance stores in the
 * fragment arguments and that is handed to the presenter. Each edit of the password field clears
 * any shown errors and passes the trimmed text to the presenter. The presenter answers through the
 * ResetPasswordView calls to enable the button, show or hide loading, report an error or report
 * success. The host context must implement both listener interfaces, because onAttach casts it to
 * each one. Dialogs returned by those listeners are kept so a later error, edit or success can
 * dismiss them.
 */
package com.alsavex.myportal.modules.login.presentation.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.alsavex.myportal.modules.login.data.exception.WeakPasswordException
import com.alsavex.myportal.modules.login.presentation.adapters.PasswordRequirementsAdapter
import com.alsavex.myportal.modules.login.presentation.dialogs.ResetPasswordErrorDialogContentFactory
import com.alsavex.myportal.modules.login.presentation.presenters.ResetPasswordPresenter
import com.alsavex.myportal.modules.login.presentation.views.ResetPasswordView
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.core.utils.Utils
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSButton
import com.welriria.uicommon.mds.components.MDSEditText
import org.kodein.di.generic.instance

class ResetPasswordFragment : BaseMvpFragment<ResetPasswordPresenter, ResetPasswordView>(), ResetPasswordView, TextWatcher {

    // region dependency injection

    private val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")

    /**
     * Lazy so that requireContext runs only on first use, after attach; calling it while the
     * fragment is being constructed would throw.
     */
    private val myPortalConfig by lazy {
        MyPortalConfig(requireContext())
    }

    /**
     * Reading this first also builds myPortalConfig; providePresenter is where it is used.
     */
    private val loginDataProvider by lazy {
        LoginDataProvider(myPortalConfig.appContext, userCatalog)
    }

    // endregion

    // region variables

    private lateinit var navigationListener: OnNavigationListener
    /**
     * Both listeners are assigned in onAttach from the host context, so any use before attach
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var showMessagesListener: OnShowMessagesListener

    /**
     * Filled in initControls; these views are disabled while a request loads and enabled again
     * afterwards.
     */
    private lateinit var loadingViews: List<View>

    private val passwordRequirementsAdapter = PasswordRequirementsAdapter()

    /**
     * Holds the presenter's last enable decision, so the button and the keyboard send action can
     * honour it after loading ends; false until the presenter enables it.
     */
    private var resetEnabled: Boolean = false

    /**
     * Kept so hideErrors can close an error dialog that is still open when the user edits or a new
     * request starts.
     */
    private var errorDialog: DialogFragment? = null
    /**
     * Kept so a repeated success replaces the earlier dialog instead of stacking a second one.
     */
    private var successDialog: DialogFragment? = null

    // endregion

    // region views

    private lateinit var newPasswordEdit: MDSEditText
    private lateinit var passwordRequirementsContainer: LinearLayout
    private lateinit var resetPasswordButton: MDSButton
    private lateinit var loadingProgress: ProgressBar

    // endregion

    // region lifecycle methods

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_reset_password, container, false)

        bindViews(view)
        // Must follow bindViews, since initControls reads the lateinit views it assigns.
        initControls()

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Track Screen Visited
        SundioAnalytics.trackScreenVisited(requireActivity(), SCREEN_NAME)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // When the fragment has no activity, the keyboard mode is left unchanged.
        activity?.window?.let {
            // Keep the soft keyboard hidden when the screen opens
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Each cast failure is rethrown with a message naming the interface the host lacks.
        try {
            navigationListener = context as OnNavigationListener
        } catch(ex: ClassCastException) {
            throw ClassCastException("$context must implement OnNavigationListener")
        }

        try {
            showMessagesListener = context as OnShowMessagesListener
        } catch(ex: ClassCastException) {
            throw ClassCastException("$context must implement OnShowMessagesListener")
        }
    }

    override fun onPause() {
        super.onPause()

        // Leaving the foreground ends any loading state, so the field is re-enabled and the button
        // returns to resetEnabled.
        hideResetPasswordLoading()
    }

    // endregion

    // region BaseMvpFragment implementation

    override fun providePresenter(): ResetPasswordPresenter {
        val myPortalConfig = MyPortalConfig(requireContext())
        // The token comes from the arguments and is an empty string when none was stored.
        return ResetPasswordPresenter(myPortalConfig.appContext, myPortalConfig.myPortalNavigator, UserCatalog(requireContext()), loginDataProvider, retrieveToken())
    }

    // endregion

    // region ResetPasswordView implementation

    override fun getPasswordText(): String {
        val password =  newPasswordEdit.text.toString()
        // Surrounding spaces are dropped, so "  abc1 " reaches the presenter as "abc1".
        return password.trim()
    }

    override fun showResetPasswordLoading() {
        // The input and button are locked and errors closed before the progress bar appears, so no
        // second request can start mid-load.
        loadingViews.forEach { it.isEnabled = false }
        resetPasswordButton.isEnabled = false
        hideErrors()
        loadingProgress.visibility = VISIBLE
    }

    override fun hideResetPasswordLoading() {
        loadingViews.forEach { it.isEnabled = true }
        // Restores the presenter's choice rather than true: if the presenter last disabled the
        // button, it stays disabled after loading.
        resetPasswordButton.isEnabled = resetEnabled
        loadingProgress.visibility = GONE
    }

    override fun enableResetPasswordButton(enabled: Boolean) {
        resetEnabled = enabled
        resetPasswordButton.isEnabled = resetEnabled
    }

    override fun resetPasswordError(exception: Exception?) {
        hideErrors()

        // A weak password is shown inline on the field; any other exception, including null,
        // becomes a dialog built by the factory.
        if (exception is WeakPasswordException)
            newPasswordEdit.showError(getString(R.string.login_reset_password_error_weak_password_message))
        else {
            val config = ResetPasswordErrorDialogContentFactory.create(requireContext(), exception)

            // The returned dialog, possibly null, is stored so hideErrors can dismiss it later.
            errorDialog = showMessagesListener.showResetPasswordErrorMessage(config)
        }
    }

    override fun resetPasswordSuccessWithoutAutoLogin() {
        // Dismiss the previously success message
        successDialog?.dismiss()

        // Stored so the next success can dismiss it before showing a new one.
        successDialog = navigationListener.onResetPasswordWithoutAutoLoginSuccessful()
    }

    override fun resetPasswordSuccessWithAutoLogin() = navigationListener.onResetPasswordWithAutoLoginSuccessful()

    // endregion

    // region TextWatcher implementation

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Runs on every edit, so an open error dialog or field error disappears as soon as the
        // text changes.
        hideErrors()
        presenter.inputChanged(getPasswordText())
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    // endregion

    // region actions

    fun resetPasswordAction() {
        // The keyboard is hidden before the request so it does not cover the loading or result
        // views.
        Utils.hideSoftKeyboard(requireActivity())
        presenter.resetPassword(getPasswordText())
    }

    fun resendForgotPassword() {
        presenter.resendForgotPassword(requireActivity())
    }

    fun dialogDefaultButtonClicked() {
        presenter.onDialogDefaultButtonClicked()
    }

    // endregion

    // region methods

    private fun retrieveToken(): String {
        // Returns an empty string when there are no arguments or no token under BUNDLE_TOKEN.
        return arguments?.getString(BUNDLE_TOKEN) ?: ""
    }

    private fun bindViews(view: View) {
        with(view) {
            newPasswordEdit = findViewById(R.id.newPasswordEdit)
            passwordRequirementsContainer = findViewById(R.id.passwordRequirementsContainer)
            resetPasswordButton = findViewById(R.id.resetPasswordButton)
            loadingProgress = findViewById(R.id.loadingProgress)
        }
    }

    private fun initControls() {
        // Give the adapter the container it adds the requirement views to
        with(passwordRequirementsAdapter) {
            setParentViewGroup(passwordRequirementsContainer)
        }

        // These views are toggled by the loading methods; the button is also set on its own there.
        loadingViews = listOf(newPasswordEdit, resetPasswordButton)

        // Starts false on every view creation, so the button stays off until the presenter enables
        // it.
        resetEnabled = false

        newPasswordEdit.addTextChangedListener(this)

        resetPasswordButton.setOnClickListener {
            resetPasswordAction()
        }

        newPasswordEdit.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener when {
                // The send key starts a reset only when the button would be enabled; returning
                // true consumes the action, and false leaves it to default handling.
                resetEnabled && actionId == EditorInfo.IME_ACTION_SEND -> {
                    resetPasswordAction()
                    true
                }
                else -> false
            }
        }

        // Add Password Requirements Label
        val passwordRequirementsLabel = getString(R.string.login_password_requirements)

        // The container is hidden below when the adapter ends up with no values after this update.
        passwordRequirementsAdapter.updateValues(passwordRequirementsLabel)

        // Hide or show the password requirements container if there are password requirements.
        passwordRequirementsContainer.visibility = if (passwordRequirementsAdapter.values.isEmpty()) GONE else VISIBLE
    }

    private fun hideErrors() {
        // Clears both kinds of error display: the dialog, if any, and the field's inline error.
        errorDialog?.dismiss()
        newPasswordEdit.clearError()
    }

    // endregion

    // region nested class

    interface OnNavigationListener {

        /**
         * Returns the shown alert, or null, so the fragment can dismiss it on a later success.
         */
        fun onResetPasswordWithoutAutoLoginSuccessful(): MDSAlert?

        fun onResetPasswordWithAutoLoginSuccessful()

    }

    interface OnShowMessagesListener {

        /**
         * Returns the shown alert, or null, which the fragment keeps to dismiss on the next edit
         * or error.
         */
        fun showResetPasswordErrorMessage(errorDialogConfiguration: MDSAlert.AlertConfig): MDSAlert?

    }

    // endregion

    // region companion objects

    companion object {

        private const val SCREEN_NAME = "ResetPassword"

        private const val BUNDLE_TOKEN = "BUNDLE_TOKEN"

        /**
         * The token goes into the arguments bundle, which Android restores when it recreates the
         * fragment, so retrieveToken still finds it.
         */
        fun newInstance(token: String): ResetPasswordFragment {
            val resetPasswordFragment = ResetPasswordFragment()

            val bundle = Bundle()
            bundle.putString(BUNDLE_TOKEN, token)
            resetPasswordFragment.arguments = bundle

            return resetPasswordFragment
        }

    }

    // endregion
}
