/*
 * Maps a forgot-password failure to a dialog title and message. It starts from the
 * DefaultErrorMessageFactory result and replaces it only for LoginInvalidCredentialsException.
 */
package com.alsavex.myportal.modules.login.presentation.dialogs

import android.content.Context
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.login.data.exception.LoginInvalidCredentialsException
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.ErrorMessage
import com.welriria.core.presentation.ErrorMessageFactory

class ForgotErrorMessageFactory: ErrorMessageFactory {

    override fun create(context: Context, error: Throwable?): ErrorMessage {
        // The default message is built even when it is later replaced. It is also the result for
        // null and for every other error type.
        var errorMessage = DefaultErrorMessageFactory().create(context, error)

        // In this flow, invalid credentials are shown with the inexistent-email strings rather
        // than the login screen's invalid-credentials text.
        if (error is LoginInvalidCredentialsException) {
            val title = context.getString(R.string.login_forgot_password_dialog_error_inexistent_email_title)
            val message = context.getString(R.string.login_forgot_password_dialog_error_inexistent_email_message)
            errorMessage = ErrorMessage(title, message)
        }

        return errorMessage
    }
}
