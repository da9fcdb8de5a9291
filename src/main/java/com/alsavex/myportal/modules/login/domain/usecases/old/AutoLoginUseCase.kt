/*
 * Logs in with an auto-login token through the login data provider and reports the outcome through
 * the UseCase publish callbacks. On success it broadcasts LoginSuccess on the event bus, then
 * publishes a result holding true under a private key and completes. On error it publishes the
 * exception and completes. Callers read the flag back through retrieveSuccess rather than through
 * the key.
 */
package com.alsavex.myportal.modules.login.domain.usecases.old

import android.content.Context

import com.alsavex.myportal.common.MyPortalPreferences
import com.alsavex.myportal.events.LoginSuccess
import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.UseCase
import com.welriria.core.domain.usecase.UseCaseResult
import com.welriria.core.eventbus.EventBus
import com.welriria.core.extensions.exhaustive

/**
 * Auto login Use Case using an auto login token.
 * The use case will return a boolean as UseCaseResult with key RESULT_SUCCESS or publish the error
 */
@Deprecated(message = "[coroutines-migration] in a future this should be migrated using coroutines")
class AutoLoginUseCase(
    id: Int = 1,
    context: Context,
    private val loginDataProvider: LoginDataProvider,
    private val autoLoginToken: String
) : UseCase(id, context) {

    val myPortalPreferences = MyPortalPreferences(context)

    override fun process() {
        // The provider returns a Result, and both branches end with publishComplete, so completion
        // follows either success or error.
        loginDataProvider.autoLogin(autoLoginToken).let { result ->
            when (result) {
                is Result.Success -> {
                    // Successful login
                    EventBus.publish(LoginSuccess)
                    // LoginSuccess is published on the event bus before the use case result is
                    // published.
                    publishSuccess(buildResult(true))
                    publishComplete()
                }
                is Result.Error -> {
                    // Error
                    publishError(result.exception)
                    publishComplete()
                }
            }.exhaustive
        }
    }

    private fun buildResult(success: Boolean) = UseCaseResult()
        .putBoolean(RESULT_SUCCESS, success)

    companion object {
        private const val RESULT_SUCCESS = "RESULT_SUCCESS"
        // A null result or a missing entry reads as false, so an absent result counts as failure.
        fun retrieveSuccess(result: UseCaseResult?) = result?.getBoolean(RESULT_SUCCESS, false) ?: false
    }
}
