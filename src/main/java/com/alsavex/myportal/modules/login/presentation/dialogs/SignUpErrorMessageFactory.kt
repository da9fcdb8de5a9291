package com.alsavex.myportal.modules.login.presentation.dialogs

import android.content.Context
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.login.data.exception.SignUpAccountAlreadyExistsException
import com.welriria.core.data.exception.TimeoutException
import com.welriria.uicommon.mds.components.MDSAlert

object SignUpErrorMessageFactory {

    const val BUTTON_ID_DEFAULT_CANCEL = 1
    const val BUTTON_ID_DEFAULT_RETRY = 2
    const val BUTTON_ID_ACCOUNT_EXISTS_LOGIN = 3
    const val BUTTON_ID_ACCOUNT_EXISTS_CANCEL = 4
    /**
     * Shared as the fallback so login-type errors such as invalid credentials or a blocked IP get
     * their own text here too.
     */
    private val loginErrorMessageFactory = LoginErrorMessageFactory()

    /**
     * Ids 3 and 4 only appear for an existing account; callers must handle them apart from the
     * default cancel and retry ids 1 and 2.
     */
    fun create(context: Context, error: Throwable?): MDSAlert.AlertConfig {
        // Use the login error factory as fallback
        val message = loginErrorMessageFactory.create(context, error)

        var title = message.title
        var content = message.message
        var buttons = listOf(
            // The close button for most cases
            MDSAlert.AlertButtonConfig.Understood(
                BUTTON_ID_DEFAULT_CANCEL,
                context.getString(R.string.generic_got_it)
            ),
            // If someone encountered an error, let them retry if it was an unspecified error
            MDSAlert.AlertButtonConfig.Proceed(
                BUTTON_ID_DEFAULT_RETRY,
                context.getString(R.string.generic_retry)
            )
        )

        // Replaces the fallback text and buttons; the login button uses the Understood style but
        // carries its own id 3.
        if (error is SignUpAccountAlreadyExistsException) {
            title = context.getString(R.string.login_sign_up_dialog_error_account_already_exists_title)
            content = context.getString(R.string.login_sign_up_dialog_error_account_already_exists_message)
            buttons = listOf(
                    // If they are already in the flow, allow them to exit the flow
                    MDSAlert.AlertButtonConfig.Cancel(
                        BUTTON_ID_ACCOUNT_EXISTS_CANCEL,
                        context.getString(R.string.generic_cancel)
                    ),
                    // Provide a direct login option
                    MDSAlert.AlertButtonConfig.Understood(
                        BUTTON_ID_ACCOUNT_EXISTS_LOGIN,
                        context.getString(R.string.login_sign_up_login_button)
                    )
            )
        } else if (error is TimeoutException) {
            title = context.getString(R.string.generic_server_timeout_title)
            content = context.getString(R.string.generic_server_timeout_message)
            buttons = listOf(
                    // The close button for most cases
                    MDSAlert.AlertButtonConfig.Cancel(
                        BUTTON_ID_DEFAULT_CANCEL,
                        context.getString(R.string.generic_cancel)
                    ),
                    // If someone encountered an error, let them retry if it was an unspecified error
                    MDSAlert.AlertButtonConfig.Proceed(
                        BUTTON_ID_DEFAULT_RETRY,
                        context.getString(R.string.generic_retry)
                    )
            )
        }

        // Not cancelable, so the dialog only closes through a button and the caller always gets a
        // button id.
        return MDSAlert.AlertConfig(
            title = title,
            message =  content,
            buttonConfigs = buttons,
            isCancelable = false
        )
    }
}
