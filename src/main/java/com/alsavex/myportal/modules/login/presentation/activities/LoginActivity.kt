/*
 * Hosts the login fragment in a single-fragment activity. On creation it hands any screen-to-open
 * request found in the launching intent to the portal navigator, then builds the toolbar from an
 * injected login config. The fragment drives the rest through listener calls: it can ask for a
 * feedback alert or an error alert, and it can report a successful login, which finishes the
 * activity. Taps on the feedback alert's buttons come back through onAlertButtonClick. There the
 * tag selects the dialog, the button id selects the action, and the matching action is forwarded
 * to the hosted LoginFragment.
 */
package com.alsavex.myportal.modules.login.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.login.presentation.configurations.LoginConfig
import com.alsavex.myportal.modules.login.presentation.fragments.LoginFragment
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.ErrorMessage
import com.welriria.core.utils.ScreenToOpenUtils
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSAlert.AlertButtonConfig
import com.welriria.uicommon.mds.components.MDSAlert.AlertConfig
import com.welriria.uicommon.mds.components.MDSAlert.AlertListener
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity
import org.kodein.di.generic.instance

open class LoginActivity : MDSOneFragmentActivity(), LoginFragment.OnNavigationListener, LoginFragment.OnShowMessagesListener,
    AlertListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Let the MyPortalNavigator open the requested screen, if any
        val activityToOpen = ScreenToOpenUtils.retrieveScreenToOpen(intent)
        // Reading myPortalConfig here creates it for the first time, from applicationContext.
        myPortalConfig.myPortalNavigator.autoOpenFromLogin(
            context = this, screenToOpen = activityToOpen
        )
        initToolbar()
    }

    private fun initToolbar() {
        // A single config flag drives both home flags, so the up arrow and the home display are
        // always shown or hidden together.
        val backButton = showToolbarBackButton()
        supportActionBar?.setDisplayHomeAsUpEnabled(backButton)
        supportActionBar?.setDisplayShowHomeEnabled(backButton)
        // When the logo is shown, the navigation title string is not set.
        if (showToolbarLogo()) {
            navigationBar?.showLogo()
        } else {
            supportActionBar?.title = getString(R.string.login_login_navigation_title)
        }
    }

    /**
     * Kodein resolves this named binding on its first read, which happens in initToolbar.
     */
    private val loginConfig: LoginConfig by instance("DI_LOGIN_MODULE_LOGIN_CONFIG")
    /**
     * Built lazily, at most once per activity instance, from the application context rather than
     * the activity.
     */
    private val myPortalConfig : MyPortalConfig by lazy { MyPortalConfig(applicationContext) }

    private fun showToolbarLogo(): Boolean = loginConfig.showToolbarLogo()
    private fun showToolbarBackButton(): Boolean = loginConfig.showToolbarBackButton()

    public override fun getFragmentInstance(intent: Intent): Fragment {
        return LoginFragment.newInstance()
    }

    override fun onLoginSuccessful() {
        finish()
    }

    /**
     * Three buttons: two Proceed choices, with ids 1 and 2, and a Cancel with id 3.
     * onAlertButtonClick maps the first two to fragment actions.
     */
    override fun showFeedbackMessage(): MDSAlert = MDSAlert.show(
        FEEDBACK_DIALOG_TAG, supportFragmentManager,
        AlertConfig(title = getString(R.string.feedback_dialog_feedback_type_title), message = getString(R.string.feedback_dialog_feedback_type_message),
            buttonConfigs = listOf(
                AlertButtonConfig.Proceed(id = DIALOG_FEEDBACK_APP_BUTTON, text = getString(R.string.feedback_dialog_feedback_app_button)),
                AlertButtonConfig.Proceed(id = DIALOG_FEEDBACK_HOLIDAYS_BUTTON, text = getString(R.string.feedback_dialog_feedback_holidays_button)),
                AlertButtonConfig.Cancel(id = DIALOG_FEEDBACK_CANCEL_BUTTON, text = getString(R.string.generic_cancel)))
    ))

    /**
     * Title and message are taken unchanged from errorMessage. The single button's tap reaches
     * onAlertButtonClick but triggers no action there.
     */
    override fun showLoginErrorMessage(errorMessage: ErrorMessage): MDSAlert = MDSAlert.show(
        LOGIN_ERROR_DIALOG_TAG, supportFragmentManager,
        AlertConfig(title = errorMessage.title, message = errorMessage.message,
        buttonConfigs = listOf(
            AlertButtonConfig.Understood(
                id = DIALOG_LOGIN_ERROR_BUTTON,
                text = getString(R.string.generic_got_it)
            )
        ))
    )

    override fun onAlertButtonClick(tag: String?, buttonId: Int) {
        when (tag) {
            FEEDBACK_DIALOG_TAG -> {
                // The as? cast yields null when the hosted fragment is not a LoginFragment. In
                // that case the tap is logged as an error instead of being forwarded.
                val loginFragment = fragment as? LoginFragment
                if (loginFragment != null) {
                    when (buttonId) {
                        DIALOG_FEEDBACK_APP_BUTTON -> loginFragment.feedbackAppAction()
                        DIALOG_FEEDBACK_HOLIDAYS_BUTTON -> loginFragment.feedbackHolidaysAction()
                        // Cancel button needs no action
                    }
                } else {
                    SundioLog.e("MyPortal", "LoginActivity:: Unexpected fragment type: " + fragment::class.java.simpleName, true)
                }
            }
            LOGIN_ERROR_DIALOG_TAG -> {/* No action needed */}
        }
    }

    companion object {
        private const val FEEDBACK_DIALOG_TAG = "dialogFeedback"
        /**
         * Button ids are compared only after the tag has matched, so they need to be distinct
         * within one dialog. Here they are also distinct across both dialogs: 1 to 3 for feedback
         * and 4 for the error dialog.
         */
        private const val DIALOG_FEEDBACK_APP_BUTTON = 1
        private const val DIALOG_FEEDBACK_HOLIDAYS_BUTTON = 2
        private const val DIALOG_FEEDBACK_CANCEL_BUTTON = 3

        private const val LOGIN_ERROR_DIALOG_TAG = "dialogLoginErrors"
        private const val DIALOG_LOGIN_ERROR_BUTTON = 4

        /**
         * The intent carries no extras.
         */
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }
}
