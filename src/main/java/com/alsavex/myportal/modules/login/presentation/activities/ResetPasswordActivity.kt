/*
 * Hosts the reset-password fragment and creates it with a token read from the launching intent.
 * When a reset succeeds without auto-login, a success alert is shown, and any tap on it finishes
 * the screen. A reset that succeeds with auto-login finishes the screen directly. Error alerts are
 * built by the fragment and only tagged here, so the button ids checked in onAlertButtonClick must
 * match those the fragment puts into its alert config. All three error actions cast the hosted
 * fragment to ResetPasswordFragment, the type getFragmentInstance creates.
 */
package com.alsavex.myportal.modules.login.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.login.presentation.fragments.ResetPasswordFragment
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSAlert.AlertButtonConfig
import com.welriria.uicommon.mds.components.MDSAlert.AlertConfig
import com.welriria.uicommon.mds.components.MDSAlert.AlertListener
import com.welriria.uicommon.mds.components.MDSAlert.AlertShowAs
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class ResetPasswordActivity : MDSOneFragmentActivity(), ResetPasswordFragment.OnShowMessagesListener,
    ResetPasswordFragment.OnNavigationListener, AlertListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
    }

    public override fun getFragmentInstance(intent: Intent): Fragment {
        // The token is an empty string when the intent has no usable extra.
        return ResetPasswordFragment.newInstance(retrieveToken())
    }

    companion object {

        private const val EXTRA_RESET_PASSWORD_TOKEN = "EXTRA_RESET_PASSWORD_TOKEN"

        private const val TAG_DIALOG_RESET_SUCCESS = "dialogResetSuccess"
        /**
         * Despite its name, this holds the button id of the success alert, not a tag.
         */
        private const val TAG_DIALOG_RESET_SUCCESS_BUTTON = 1
        private const val TAG_DIALOG_RESET_ERROR = "dialogResetError"

        // Button ids of the reset error dialog
        private const val DIALOG_BUTTON_RETRY = 2
        /**
         * Ids 2 and 3 are matched against the buttons in the config passed to
         * showResetPasswordErrorMessage. Any other id falls through to dialogDefaultButtonClicked.
         */
        private const val DIALOG_BUTTON_LINK_EXPIRED = 3

        fun getCallingIntent(context: Context, token: String): Intent {
            return Intent(context, ResetPasswordActivity::class.java).apply {
                // A blank token such as "  " is never stored. retrieveToken then returns "", the
                // same as when no token is given.
                if (token.isBlank().not()) {
                    putExtra(EXTRA_RESET_PASSWORD_TOKEN, token)
                }
            }
        }
    }

    /**
     * Returns "" when the intent has no extras or has no string under the key; otherwise it
     * returns the stored token.
     */
    private fun retrieveToken(): String {
        var result = ""
        intent.extras?.let {
            it.getString(EXTRA_RESET_PASSWORD_TOKEN)?.let {
                result = it
            }
        }
        return result
    }

    override fun onResetPasswordWithoutAutoLoginSuccessful(): MDSAlert {
        val dialogTitle = getString(R.string.login_reset_password_set_password_success_title)
        val dialogMessage = getString(R.string.login_reset_password_set_password_success_message)
        val dialogButtonText = getString(R.string.generic_got_it)

        // The tag routes the single button's tap to the TAG_DIALOG_RESET_SUCCESS branch, which
        // finishes the activity.
        return MDSAlert.show(
            tag = TAG_DIALOG_RESET_SUCCESS, fragmentManager = supportFragmentManager, configuration = AlertConfig(
                title = dialogTitle,
                message = dialogMessage,
                showAs = AlertShowAs.DEFAULT,
                buttonConfigs = listOf(
                    AlertButtonConfig.Understood(
                        id = TAG_DIALOG_RESET_SUCCESS_BUTTON,
                        text = dialogButtonText
                    )
                )
            )
        )
    }

    override fun onAlertButtonClick(tag: String?, buttonId: Int) {
        when (tag) {
            TAG_DIALOG_RESET_SUCCESS -> finish()
            TAG_DIALOG_RESET_ERROR -> when (buttonId) {
                // The resend is requested from the fragment before finish is called, while the
                // fragment is still attached.
                DIALOG_BUTTON_LINK_EXPIRED -> {
                    (fragment as ResetPasswordFragment).resendForgotPassword()
                    finish()
                }
                // Retry re-runs the reset on the fragment and keeps the activity open.
                DIALOG_BUTTON_RETRY -> (fragment as ResetPasswordFragment).resetPasswordAction()
                else -> (fragment as ResetPasswordFragment).dialogDefaultButtonClicked()
            }
        }
    }

    /**
     * With auto-login, the screen closes at once and no success alert is shown.
     */
    override fun onResetPasswordWithAutoLoginSuccessful() {
        finish()
    }

    private fun initToolbar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The logo is always shown here; no config is consulted.
        navigationBar?.showLogo()
    }

    /**
     * Only the tag is fixed here. It sends every tap on this alert into the error branch of
     * onAlertButtonClick.
     */
    override fun showResetPasswordErrorMessage(errorDialogConfiguration: AlertConfig): MDSAlert {
        return MDSAlert.show(
            fragmentManager = supportFragmentManager, configuration = errorDialogConfiguration, tag = TAG_DIALOG_RESET_ERROR
        )
    }
}
