/*
 * Hosts a SignUpFragment and shows the alerts that the fragment asks for through its message and
 * navigation callbacks. Success and error alerts are shown under two different tags. Every button
 * click comes back to onAlertButtonClick, which uses the tag and button id to finish the screen,
 * retry the sign-up on the fragment, or hand the click back to the fragment. The toolbar shows
 * either a logo or a title, depending on the injected SignUpConfig.
 */
package com.alsavex.myportal.modules.login.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.login.presentation.configurations.SignUpConfig
import com.alsavex.myportal.modules.login.presentation.dialogs.SignUpErrorMessageFactory
import com.alsavex.myportal.modules.login.presentation.fragments.SignUpFragment
import com.welriria.core.utils.HtmlUtils
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSAlert.AlertButtonConfig
import com.welriria.uicommon.mds.components.MDSAlert.AlertConfig
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

import org.kodein.di.generic.instance

class SignUpActivity : MDSOneFragmentActivity(), MDSAlert.AlertListener, SignUpFragment.OnShowMessagesListener, SignUpFragment.OnNavigationListener {

    companion object {
        fun getCallingIntent(context: Context): Intent = Intent(context, SignUpActivity::class.java)

        /**
         * Id of the one button on the success alert; onAlertButtonClick ignores button ids for
         * that tag, so any button on it closes the screen.
         */
        private const val SIGN_UP_SUCCESS_BUTTON = 100
        /**
         * Both tags must differ, because onAlertButtonClick picks the action for a click only by
         * the tag of the alert that sent it.
         */
        private const val TAG_DIALOG_SIGN_UP_SUCCESS = "dialogSuccessErrors"
        private const val TAG_DIALOG_SIGN_UP_ERRORS = "dialogSignUpErrors"
    }

    /**
     * Resolved through the Kodein instance delegate under this named binding, so the binding must
     * exist before the toolbar is set up in onCreate.
     */
    private val signUpConfig: SignUpConfig by instance("DI_LOGIN_MODULE_SIGN_UP_CONFIG")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
    }

    override fun getFragmentInstance(intent: Intent): Fragment = SignUpFragment.newInstance()

    /**
     * The email is wrapped in bold tags and passed through HtmlUtils.fromHtml, so it shows in bold
     * inside the translated message; the alert cannot be cancelled, so its button is the only way
     * out.
     */
    override fun onSignUpSuccessful(email: String): MDSAlert =
            MDSAlert.show(
                    tag = TAG_DIALOG_SIGN_UP_SUCCESS,
                    fragmentManager = supportFragmentManager,
                    configuration = AlertConfig(
                            title = getString(R.string.login_sign_up_dialog_sign_up_success_check_inbox_title),
                            message = HtmlUtils.fromHtml(getString(R.string.login_sign_up_dialog_sign_up_success_check_inbox_message, "<b>$email</b>")),
                            buttonConfigs = listOf(AlertButtonConfig.Understood(SIGN_UP_SUCCESS_BUTTON, getString(R.string.generic_got_it))),
                            isCancelable = false
                    )
            )


    /**
     * The configuration is built by the caller; its button ids are matched against
     * SignUpErrorMessageFactory constants in onAlertButtonClick.
     */
    override fun showSignUpErrorMessage(alertConfig: AlertConfig): MDSAlert =
            MDSAlert.show(
                    tag = TAG_DIALOG_SIGN_UP_ERRORS,
                    fragmentManager = supportFragmentManager,
                    configuration = alertConfig
            )

    /**
     * Clicks from alerts with any other tag are ignored.
     */
    override fun onAlertButtonClick(tag: String?, buttonId: Int) {
        when (tag) {
            TAG_DIALOG_SIGN_UP_SUCCESS -> finish()

            TAG_DIALOG_SIGN_UP_ERRORS -> when (buttonId) {
                // Retry runs the sign-up action again on the hosted fragment; the cast holds
                // because getFragmentInstance always creates a SignUpFragment.
                SignUpErrorMessageFactory.BUTTON_ID_DEFAULT_RETRY -> (fragment as SignUpFragment).signUpAction()
                // When the account already exists, the sign-up screen closes so the user returns
                // to the screen that started it.
                SignUpErrorMessageFactory.BUTTON_ID_ACCOUNT_EXISTS_LOGIN -> finish()
                else -> (fragment as SignUpFragment).dialogDefaultButtonClicked()
            }
        }
    }

    private fun initToolbar() {
        // Both calls are null-safe, so without an action bar these steps do nothing.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The text title is set only when no logo is shown.
        if (showToolbarLogo()) navigationBar?.showLogo() else supportActionBar?.title = getString(R.string.login_sign_up_navigation_title)
    }

    private fun showToolbarLogo(): Boolean = signUpConfig.showToolbarLogo()
}
