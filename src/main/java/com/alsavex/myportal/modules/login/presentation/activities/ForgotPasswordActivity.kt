/*
 * Hosts the forgot-password fragment in a single-fragment activity and sets up its toolbar from a
 * config resolved through Kodein. When the fragment calls showForgotPasswordSuccess, a one-button
 * alert is shown under a fixed tag. A tap on that alert comes back through onAlertButtonClick,
 * where the matching tag closes the screen. So the flow is: fragment request, then alert, then
 * button callback, then finish.
 */
package com.alsavex.myportal.modules.login.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.login.presentation.configurations.ForgotPasswordConfig
import com.alsavex.myportal.modules.login.presentation.fragments.ForgotPasswordFragment
import com.welriria.uicommon.mds.components.MDSAlert
import com.welriria.uicommon.mds.components.MDSAlert.AlertButtonConfig
import com.welriria.uicommon.mds.components.MDSAlert.AlertConfig
import com.welriria.uicommon.mds.components.MDSAlert.AlertListener
import com.welriria.uicommon.mds.components.MDSAlert.AlertShowAs
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity
import org.kodein.di.generic.instance

class ForgotPasswordActivity : MDSOneFragmentActivity(),
    ForgotPasswordFragment.OnShowMessagesListener,
    AlertListener {

    /**
     * Kodein resolves this named binding on its first read, which happens in initToolbar during
     * onCreate.
     */
    private val forgotPasswordConfig: ForgotPasswordConfig by instance("DI_LOGIN_MODULE_FORGOT_PWD_CONFIG")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
    }

    private fun initToolbar() {
        // Up navigation is always enabled here, whatever the config says.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Logo and title exclude each other: when the config asks for the logo, no title string is
        // set.
        if (showToolbarLogo()) {
            navigationBar?.showLogo()
        } else {
            supportActionBar?.title = getString(R.string.login_forgot_password_navigation_title)
        }
    }

    private fun showToolbarLogo(): Boolean = forgotPasswordConfig.showToolbarLogo()

    public override fun getFragmentInstance(intent: Intent): Fragment {
        return ForgotPasswordFragment.newInstance()
    }

    /**
     * Only the success alert's tag is handled, and buttonId is ignored, so any button on that
     * alert finishes the activity. A null or unknown tag does nothing.
     */
    override fun onAlertButtonClick(tag: String?, buttonId: Int) {
        when (tag) {
            TAG_DIALOG_FORGOT_PASSWORD_SUCCESS -> {
                finish()
            }
        }
    }

    /**
     * The tag is what routes this alert's button tap back into onAlertButtonClick. The alert is
     * returned to the caller.
     */
    override fun showForgotPasswordSuccess(): MDSAlert = MDSAlert.show(
        TAG_DIALOG_FORGOT_PASSWORD_SUCCESS, supportFragmentManager,
        AlertConfig(message = getString(R.string.login_forgot_password_success_message), showAs = AlertShowAs.DEFAULT,
            buttonConfigs = listOf(
            AlertButtonConfig.Understood(
                id = DIALOG_FORGOT_PASSWORD_SUCCESS_BUTTON,
                text = getString(R.string.generic_got_it)
            )
        ))
    )

    companion object {
        private const val TAG_DIALOG_FORGOT_PASSWORD_SUCCESS = "forgotPasswordSuccess"
        private const val DIALOG_FORGOT_PASSWORD_SUCCESS_BUTTON = 1

        // The intent carries no extras.
        fun getCallingIntent(context: Context): Intent {
            return Intent(context, ForgotPasswordActivity::class.java)
        }
    }
}
