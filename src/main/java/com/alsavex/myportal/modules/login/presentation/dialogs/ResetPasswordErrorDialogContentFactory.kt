package com.alsavex.myportal.modules.login.presentation.dialogs

import android.content.Context
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.login.data.exception.InvalidTokenException
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.uicommon.mds.components.MDSAlert

object ResetPasswordErrorDialogContentFactory {

    const val BUTTON_ID_DEFAULT_CANCEL = 1
    const val BUTTON_ID_DEFAULT_RETRY = 2
    const val BUTTON_ID_RESEND_MAIL = 3

    /**
     * Returns a dialog config whose button ids the caller uses to pick the action: 1 cancel, 2
     * retry, 3 resend mail.
     */
    fun create(context: Context, error: Throwable?): MDSAlert.AlertConfig {
        // Use the default error factory as fallback
        val message = DefaultErrorMessageFactory().create(context, error)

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

        // An invalid token cannot be retried, so retry is swapped for a button asking for a new
        // reset email.
        if (error is InvalidTokenException) {
            title = context.getString(R.string.login_reset_password_error_invalid_token_title)
            content = context.getString(R.string.login_reset_password_error_invalid_token_message)
            buttons = listOf(
                // The close button for most cases
                MDSAlert.AlertButtonConfig.Cancel(
                    BUTTON_ID_DEFAULT_CANCEL,
                    context.getString(R.string.generic_cancel)
                ),
                // Let them request a new reset email
                MDSAlert.AlertButtonConfig.Proceed(
                    BUTTON_ID_RESEND_MAIL,
                    context.getString(R.string.login_reset_password_send_email_button_title)
                )
            )
        }

        return MDSAlert.AlertConfig(
            title = title,
            message =  content,
            buttonConfigs = buttons
        )
    }
}
