/*
 * Translates ApiException values from the login API into app-level DataProviderException types,
 * with one function per operation called from LoginDataProvider. Each function checks in the same
 * order: a null exception gives UnexpectedException, and network and timeout exception types map
 * to their plain counterparts. Operation-specific tests on the message, code or HTTP code then
 * pick a login exception, and anything unmatched falls back to UnexpectedException. Because a when
 * takes its first matching branch, the type checks win over the message and code checks.
 */
package com.alsavex.myportal.modules.login.data

import com.alsavex.myportal.modules.login.data.exception.InvalidTokenException
import com.alsavex.myportal.modules.login.data.exception.LoginBlockedIPException
import com.alsavex.myportal.modules.login.data.exception.LoginInvalidCredentialsException
import com.alsavex.myportal.modules.login.data.exception.LoginUserNotVerifiedException
import com.alsavex.myportal.modules.login.data.exception.WeakPasswordException
import com.welriria.core.data.datasource.api.ApiParams
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.datasource.api.exception.ApiInvalidTokenException
import com.welriria.core.data.datasource.api.exception.ApiNetworkConnectionException
import com.welriria.core.data.datasource.api.exception.ApiTimeoutException
import com.welriria.core.data.exception.DataProviderException
import com.welriria.core.data.exception.NetworkConnectionException
import com.welriria.core.data.exception.TimeoutException
import com.welriria.core.data.exception.UnexpectedException

object LoginDataProviderExceptionFactory {

    /**
     * Returns the relevant error associated with the login process depending of the API response exception
     * @param exception: ApiException? -> API response exception
     * @result DataProviderException
     */
    fun getLoginException(exception: ApiException?): DataProviderException = when {
        exception == null -> UnexpectedException()
        exception is ApiNetworkConnectionException -> NetworkConnectionException()
        exception is ApiTimeoutException -> TimeoutException()
        // equals with ignoreCase set to true also matches "Invalid_Credentials". The later
        // startsWith checks are case-sensitive, so "blocked: too many attempts" maps to
        // LoginBlockedIPException while "Blocked: too many attempts" falls through to
        // UnexpectedException.
        exception.message?.equals(LoginDataProvider.EXCEPTION_MESSAGE_INVALID_CREDENTIALS, true) == true -> LoginInvalidCredentialsException()
        exception.message?.equals(LoginDataProvider.EXCEPTION_MESSAGE_USER_NOT_VERIFIED, true) == true -> LoginUserNotVerifiedException()
        exception.message?.startsWith(LoginDataProvider.EXCEPTION_MESSAGE_BLOCKED_IP) == true -> LoginBlockedIPException()
        exception.message?.startsWith(LoginDataProvider.EXCEPTION_MESSAGE_WEAK_PASSWORD) == true -> WeakPasswordException()

        else -> UnexpectedException()
    }

    /**
     * Same as getLoginException minus the weak-password branch, so a "weak_password" message here
     * yields UnexpectedException.
     */
    fun getAutLoginException(exception: ApiException?): DataProviderException = when {
        exception == null -> UnexpectedException()
        exception is ApiNetworkConnectionException -> NetworkConnectionException()
        exception is ApiTimeoutException -> TimeoutException()
        exception.message?.equals(LoginDataProvider.EXCEPTION_MESSAGE_INVALID_CREDENTIALS, true) == true -> LoginInvalidCredentialsException()
        exception.message?.equals(LoginDataProvider.EXCEPTION_MESSAGE_USER_NOT_VERIFIED, true) == true -> LoginUserNotVerifiedException()
        exception.message?.startsWith(LoginDataProvider.EXCEPTION_MESSAGE_BLOCKED_IP) == true -> LoginBlockedIPException()

        else -> UnexpectedException()
    }

    fun getRecoverPasswordException(exception: ApiException?): DataProviderException = when {
        exception == null -> UnexpectedException()
        exception is ApiNetworkConnectionException -> NetworkConnectionException()
        exception is ApiTimeoutException -> TimeoutException()
        // Both the HTTP code and the API code "301" must match. A not-found HTTP code with any
        // other code is treated as unexpected.
        exception.httpCode == ApiParams.API_RESULT_CODE_NOT_FOUND && exception.code == "301" -> LoginInvalidCredentialsException()

        else -> UnexpectedException()
    }

    fun getSignUpException(exception: ApiException?): DataProviderException = when {
        exception == null -> UnexpectedException()
        exception is ApiNetworkConnectionException -> NetworkConnectionException()
        exception is ApiTimeoutException -> TimeoutException()
        // takeIf turns an empty code into null, and null.equals("601") is false, so an empty code
        // reaches the else branch. Only a code of exactly "601" means a weak password.
        exception.code.takeIf { it.isNotEmpty() }.equals("601") -> WeakPasswordException()

        else -> UnexpectedException()
    }
    fun getResetPasswordException(exception: ApiException?): DataProviderException = when {
        exception == null -> UnexpectedException()
        exception is ApiNetworkConnectionException -> NetworkConnectionException()
        exception is ApiTimeoutException -> TimeoutException()
        // This check comes before the code comparison, so an ApiInvalidTokenException becomes
        // InvalidTokenException whatever its code.
        exception is ApiInvalidTokenException -> InvalidTokenException()
        exception.code.takeIf { it.isNotEmpty() }.equals("601") -> WeakPasswordException()

        else -> UnexpectedException()
    }
}
