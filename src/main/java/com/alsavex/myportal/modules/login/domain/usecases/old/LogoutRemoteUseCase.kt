/*
 * Asks the server to log out this installation and push token through the login data provider, and
 * turns the response into use case callbacks. A successful response publishes a true result. Any
 * other response publishes the exception taken from it. Completion is published in both cases.
 */
package com.alsavex.myportal.modules.login.domain.usecases.old

import android.content.Context

import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.welriria.core.domain.usecase.DataProviderResponseUtils
import com.welriria.core.domain.usecase.UseCase
import com.welriria.core.domain.usecase.UseCaseResult

@Deprecated(message = "[coroutines-migration] in a future this should be migrated using coroutines")
class LogoutRemoteUseCase(
    id: Int = 1,
    context: Context,
    private val loginDataProvider: LoginDataProvider,
    private val installationId: String,
    private val pushToken: String,
) : UseCase(id, context) {

    @Throws(InterruptedException::class)
    override fun process() {
        loginDataProvider.logout(installationId, pushToken).let { response ->
            if (DataProviderResponseUtils.isSuccess(response)) {
                publishSuccess(buildSuccessResult())
            } else {
                publishError(DataProviderResponseUtils.getException(response))
            }
            // Completion is published after whichever of success or error was published.
            publishComplete()
        }
    }

    private fun buildSuccessResult() = UseCaseResult()
        .putObject(RESULT_SUCCESS, true)

    companion object {
        private const val RESULT_SUCCESS = "RESULT_SUCCESS"
        // A null result or a missing entry yields false.
        fun retrieveSuccess(result: UseCaseResult?) = result?.getBoolean(RESULT_SUCCESS, false) ?: false
    }
}
