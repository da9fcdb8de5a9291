/*
 * Maps login failures to a dialog title and message. create first gets a generic message from
 * DefaultErrorMessageFactory. An if/else chain then checks the error's type and, on a match, swaps
 * in a title and message from the login string resources. Only the first matching branch applies.
 * Null, and errors of no listed type, keep the default.
 */
package com.alsavex.myportal.modules.login.presentation.dialogs

import android.content.Context
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.login.data.exception.LoginBlockedIPException
import com.alsavex.myportal.modules.login.data.exception.LoginInvalidCredentialsException
import com.alsavex.myportal.modules.login.data.exception.LoginUserNotVerifiedException
import com.alsavex.myportal.modules.login.data.exception.WeakPasswordException
import com.alsavex.myportal.modules.login.domain.exceptions.EmailInvalidException
import com.welriria.core.presentation.DefaultErrorMessageFactory
import com.welriria.core.presentation.ErrorMessage
import com.welriria.core.presentation.ErrorMessageFactory

class LoginErrorMessageFactory: ErrorMessageFactory {

    /**
     * SignUpErrorMessageFactory calls this as its fallback and then applies its own sign-up checks
     * on top.
     */
    override fun create(context: Context, error: Throwable?): ErrorMessage {
        var errorMessage = DefaultErrorMessageFactory().create(context, error)

        // The checks run in this order, so an error that is an instance of more than one listed
        // type gets the text of the earliest matching branch.
        if(error is EmailInvalidException){
            val title = context.getString(R.string.generic_error_email_validation_title)
            val message = context.getString(R.string.generic_error_email_validation_message)
            errorMessage = ErrorMessage(title, message)
        } else if (error is LoginInvalidCredentialsException) {
            val title = context.getString(R.string.login_login_dialog_error_invalid_credentials_title)
            val message = context.getString(R.string.login_login_dialog_error_invalid_credentials_message)
            errorMessage = ErrorMessage(title, message)
        } else if (error is LoginBlockedIPException) {
            val title = context.getString(R.string.login_login_dialog_error_ip_blocked_title)
            val message = context.getString(R.string.login_login_dialog_error_ip_blocked_message)
            errorMessage = ErrorMessage(title, message)
        } else if (error is WeakPasswordException) {
            val title = context.getString(R.string.login_login_dialog_error_weak_password_title)
            val message = context.getString(R.string.login_login_dialog_error_weak_password_message)
            errorMessage = ErrorMessage(title, message)
        } else if (error is LoginUserNotVerifiedException) {
            val title = context.getString(R.string.login_login_dialog_error_not_verified_title)
            val message = context.getString(R.string.login_login_dialog_error_not_verified_message)
            errorMessage = ErrorMessage(title, message)
        }

        // For unmatched types this is exactly what the default factory returned.
        return errorMessage
    }
}
