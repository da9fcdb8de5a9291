/*
 * Maps a throwable to a localized title and message pair for network connection, timeout,
 * authorization and unavailable errors, falling back to the generic error strings for null or any
 * other throwable.
 */
package com.welriria.core.presentation

import android.content.Context
import com.welriria.core.R
import com.welriria.core.data.exception.AuthorizationException
import com.welriria.core.data.exception.NetworkConnectionException
import com.welriria.core.data.exception.TimeoutException
import com.welriria.core.data.exception.UnavailableException

class DefaultErrorMessageFactory : ErrorMessageFactory {

    override fun create(context: Context, throwable: Throwable?): ErrorMessage {

        var errorTitle = context.getString(R.string.generic_dialog_error_title)
        var errorMessage = context.getString(R.string.generic_dialog_error_message)
        // Checks run in order and stop at the first match, so a throwable fitting several types
        // gets the earliest one.
        if (throwable is NetworkConnectionException) {
            errorTitle = context.getString(R.string.generic_offline_access_title)
            errorMessage = context.getString(R.string.generic_offline_access_message)
        } else if (throwable is TimeoutException) {
            errorTitle = context.getString(R.string.generic_server_timeout_title)
            errorMessage = context.getString(R.string.generic_server_timeout_message)
        } else if (throwable is AuthorizationException) {
            errorTitle = context.getString(R.string.generic_expired_session_title)
            errorMessage = context.getString(R.string.generic_expired_session_message)
        } else if (throwable is UnavailableException) {
            errorTitle = context.getString(R.string.generic_error_not_available_title)
            errorMessage = context.getString(R.string.generic_error_not_available_message)
        }
        // Each call reads the strings from the given context, so the result follows that context's
        // locale.
        return ErrorMessage(errorTitle, errorMessage)

    }

}
