/*
 * Wraps LoginApiManager calls for login, automatic login, logout, sign-up, password recovery and
 * password reset, turning API responses and thrown errors into Result values, or into a
 * DataProviderResponse for logout. The Result methods share one three-step shape: run the call
 * inside a try, convert a successful response (saving tokens on the two login paths), then map any
 * error. ApiException errors go through LoginDataProviderExceptionFactory, other
 * non-DataProviderException errors go through DataProviderExceptionFactory, and
 * DataProviderException errors pass through unchanged. Tokens and email are written to
 * MyPortalPreferences only after a successful login or auto-login, and the other operations store
 * nothing.
 */
package com.alsavex.myportal.modules.login.data

import android.content.Context

import com.alsavex.myportal.common.MyPortalPreferences
import com.alsavex.myportal.modules.login.data.datasource.LoginApiManager
import com.alsavex.myportal.modules.login.data.datasource.api.entities.ApiSignUpResultCode
import com.alsavex.myportal.modules.login.data.datasource.api.responses.LoginApiResponse
import com.alsavex.myportal.modules.login.data.exception.SignUpAccountAlreadyExistsException
import com.welriria.core.classes.Result
import com.welriria.core.classes.toResult
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderExceptionFactory
import com.welriria.core.data.DataProviderResponse
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.exception.DataProviderException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException

class LoginDataProvider(context: Context, userCatalog: UserCatalog) : DataProvider(context, userCatalog) {
    companion object {
        /**
         * LoginDataProviderExceptionFactory compares these values against ApiException.message.
         * The first two must match the whole message, ignoring case. The blocked and weak-password
         * values only need to be a case-sensitive prefix, so "blocked_for_1h" still counts as
         * blocked.
         */
        const val EXCEPTION_MESSAGE_INVALID_CREDENTIALS = "invalid_credentials"
        const val EXCEPTION_MESSAGE_USER_NOT_VERIFIED = "not_verified"
        const val EXCEPTION_MESSAGE_BLOCKED_IP = "blocked"
        const val EXCEPTION_MESSAGE_WEAK_PASSWORD = "weak_password"
    }

    /**
     * with(LoginApiManager) makes the companion the receiver, so apiParams is read from it once
     * and the same value goes into both ApiConfig.getInstance and the manager constructor.
     */
    private val api = with(LoginApiManager) {
        val apiParams = apiParams
        LoginApiManager(ApiConfig.getInstance(context, apiParams), apiParams, context, userCatalog)
    }

    /**
     * Executes a login operation
     * @param password:String -> User password
     * @result Result<Unit>
     */
    suspend fun login(email: String, password: String): Result<Unit> {
        // Exceptions are kept as they are for the mapping step below. Anything that is a Throwable
        // but not an Exception, such as an Error, is replaced by UnexpectedException.
        val apiResult = try {
            api.login(email, password).toResult(UnavailableException())
        } catch (exception: Exception) {
            Result.Error(exception)
        } catch (exception: Throwable) {
            Result.Error(UnexpectedException())
        }
        val result = when (apiResult) {
            is Result.Success -> {
                // A null response body skips the save but still reports success.
                saveTokensAndEmail(email, apiResult.data)
                Result.Success(Unit)
            }
            is Result.Error -> apiResult
        }
        return when (result) {
            is Result.Success -> result
            is Result.Error -> {
                val exception = result.exception
                // Branch order matters: ApiException gets the login-specific mapping, other
                // exceptions that are not DataProviderException go through the generic factory,
                // and an exception that is already a DataProviderException is returned unchanged.
                // For example, an ApiTimeoutException comes back as TimeoutException.
                when {
                    exception is ApiException -> Result.Error(LoginDataProviderExceptionFactory.getLoginException(exception))
                    exception !is DataProviderException -> Result.Error(DataProviderExceptionFactory.create(exception))
                    else -> result
                }
            }
        }
    }

    /**
     * Follows the same flow as login, but is not a suspend function. saveTokens is called without
     * an email, and errors use the auto-login mapping, which has no weak-password case.
     */
    fun autoLogin(autoLoginToken: String): Result<Unit> {
        val apiResult = try {
            api.autoLogin(autoLoginToken).toResult(UnavailableException())
        } catch (exception: Exception) {
            Result.Error(exception)
        } catch (exception: Throwable) {
            Result.Error(UnexpectedException())
        }
        val result = when (apiResult) {
            is Result.Success -> {
                saveTokens(apiResult.data)
                Result.Success(Unit)
            }
            is Result.Error -> apiResult
        }
        return when (result) {
            is Result.Success -> result
            is Result.Error -> {
                val exception = result.exception
                when {
                    exception is ApiException -> Result.Error(LoginDataProviderExceptionFactory.getAutLoginException(exception))
                    exception !is DataProviderException -> Result.Error(DataProviderExceptionFactory.create(exception))
                    else -> result
                }
            }
        }
    }

    /**
     * Executes a logout operation
     * @result DataProviderResponse<Boolean>
     */
    fun logout(installationId: String, pushToken: String): DataProviderResponse<Boolean> {
        // Only ApiException is caught here, so any other exception from api.logout reaches the
        // caller. The Result-returning methods, by contrast, catch every Throwable.
        return try {
            api.logout(installationId, pushToken)
            DataProviderResponse(true, true, DataProviderResponse.Provider.API, null)
        } catch (e: ApiException) {
            DataProviderResponse(false, null, null, DataProviderExceptionFactory.create(e))
        }
    }

    suspend fun signUp(email: String, password: String): Result<Unit> {
        val apiResult = try {
            api.signUp(email, password).toResult(UnavailableException())
        } catch (exception: Exception) {
            Result.Error(exception)
        } catch (exception: Throwable) {
            Result.Error(UnexpectedException())
        }
        val result = when (apiResult) {
            is Result.Success -> {
                // The when needs no else because it lists every result code plus null. An already
                // existing account is an error even though the API call returned, and a missing
                // code counts as unexpected.
                when (apiResult.data.signUp.resultCode) {
                    ApiSignUpResultCode.SUCCESS -> Result.Success(Unit)
                    ApiSignUpResultCode.USER_ALREADY_EXISTS -> Result.Error(SignUpAccountAlreadyExistsException())
                    null -> Result.Error(UnexpectedException())
                }
            }
            is Result.Error -> apiResult
        }
        // Errors built in the step above, such as SignUpAccountAlreadyExistsException, also go
        // through this mapping. They pass through unchanged only if they are DataProviderException
        // subtypes.
        return when (result) {
            is Result.Success -> result
            is Result.Error -> {
                val exception = result.exception
                when {
                    exception is ApiException -> Result.Error(LoginDataProviderExceptionFactory.getSignUpException(exception))
                    exception !is DataProviderException -> Result.Error(DataProviderExceptionFactory.create(exception))
                    else -> result
                }
            }
        }
    }

    suspend fun recoverPassword(email: String): Result<Unit> {
        // The response of recoverPassword is ignored, so reaching the next line without an
        // exception is the only success signal.
        val apiResult = try {
            api.recoverPassword(email)
            Unit.toResult(UnavailableException())
        } catch (exception: Exception) {
            Result.Error(exception)
        } catch (exception: Throwable) {
            Result.Error(UnexpectedException())
        }
        val result = when (apiResult) {
            is Result.Success -> Result.Success(Unit)
            is Result.Error -> apiResult
        }
        return when (result) {
            is Result.Success -> result
            is Result.Error -> {
                val exception = result.exception
                when {
                    exception is ApiException -> Result.Error(LoginDataProviderExceptionFactory.getRecoverPasswordException(exception))
                    exception !is DataProviderException -> Result.Error(DataProviderExceptionFactory.create(exception))
                    else -> result
                }
            }
        }
    }

    suspend fun resetPassword(token:String,newPassword: String): Result<String> {
        val apiResult = try {
            api.resetPassword(token, newPassword).toResult(UnavailableException())
        } catch (exception: Exception) {
            Result.Error(exception)
        } catch (exception: Throwable) {
            Result.Error(UnexpectedException())
        }
        // The result value is the autoSignInToken from the response, converted by
        // toSuccessOrNotFoundResult, rather than Unit as in the other operations.
        val result = when (apiResult) {
            is Result.Success -> apiResult.data.resetPassword.autoSignInToken.toSuccessOrNotFoundResult()
            is Result.Error -> apiResult
        }
        return when (result) {
            is Result.Success -> result
            is Result.Error -> {
                val exception = result.exception
                when {
                    exception is ApiException -> Result.Error(LoginDataProviderExceptionFactory.getResetPasswordException(exception))
                    exception !is DataProviderException -> Result.Error(DataProviderExceptionFactory.create(exception))
                    else -> result
                }
            }
        }
    }

    /**
     * Stores the email together with the tokens through a new MyPortalPreferences built from the
     * provider context. A null response writes nothing.
     */
    private fun saveTokensAndEmail(email: String, apiLoginInfo: LoginApiResponse?) {
        apiLoginInfo?.also {
            MyPortalPreferences(context).loginUser(
                email,
                it.accessToken,
                it.refreshToken,
                it.tokenType
            )
        }
    }

    /**
     * Works like saveTokensAndEmail but without the email, and is used by autoLogin.
     */
    private fun saveTokens(apiLoginInfo: LoginApiResponse?) {
        apiLoginInfo?.also {
            MyPortalPreferences(context).saveTokens(
                it.accessToken,
                it.refreshToken,
                it.tokenType
            )
        }
    }
}
