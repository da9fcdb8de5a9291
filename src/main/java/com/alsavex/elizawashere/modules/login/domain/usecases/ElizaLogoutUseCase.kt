/*
 * Logs the user out, either straight away or after first fetching the push installation id and
 * token so the logout can also be done remotely. A forced logout skips the token step and runs a
 * local-only portal logout. Otherwise a sequential helper fetches the token, and its completion
 * listener either publishes an error or starts the portal logout with the id and token. Success is
 * published as a boolean result, which retrieveSuccess reads back. Both child tasks are kept in
 * fields so that onFinished can cancel them.
 */
package com.alsavex.elizawashere.modules.login.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.alsavex.myportal.modules.login.domain.usecases.old.MyPortalLogoutUseCase
import com.alsavex.myportal.modules.login.domain.usecases.old.RemoteLogoutParams
import com.alsavex.myportal.modules.notifications.domain.usecases.old.GetPushNotificationTokenUseCase
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.usecase.SequentialUseCaseHelper
import com.welriria.core.domain.usecase.UseCase
import com.welriria.core.domain.usecase.UseCaseResult

class ElizaLogoutUseCase(
    id: Int = 1,
    context: Context,
    private val forceLogout: Boolean,
    private val loginDataProvider: LoginDataProvider
) : UseCase(
    id, context
) {

    // Data

    private var pushTokenSequentialUseCaseHelper: SequentialUseCaseHelper? = null
    private var myPortalLogoutUseCase: MyPortalLogoutUseCase? = null

    // UseCase

    override fun process() {
        // With forceLogout set, a token fetch failure can never block the logout.
        if (forceLogout) {
            executeMyPortalLogout()
        } else {
            executeGetPushTokenAndMyPortalLogout()
        }
    }

    private fun executeGetPushTokenAndMyPortalLogout() {
        val useCase = GetPushNotificationTokenUseCase(GET_PUSH_NOTIFICATION_USE_CASE_ID, context)
        val helper = SequentialUseCaseHelper(useCase)
        // The results are read at index 1, which is the value of GET_PUSH_NOTIFICATION_USE_CASE_ID
        // given to the token use case.
        helper.setOnCompletedListener { results, errors ->
            val installationId = GetPushNotificationTokenUseCase.retrieveInstallationId(
                results[1] as UseCaseResult?
            )
            val pushToken =
                GetPushNotificationTokenUseCase.retrieveToken(
                    results[1] as UseCaseResult?
                )
            // The code goes on only when no error was recorded and both the id and the token are
            // non-blank; otherwise it publishes the first recorded error, or UnexpectedException
            // when none was recorded.
            if (!(errors.size() == 0 && !installationId.isNullOrBlank() && !pushToken.isNullOrBlank())) {
                // A missing token can arrive without any recorded error
                publishError((if (errors.size() > 0) errors.valueAt(0) else null) ?: UnexpectedException())
            } else {
                executeMyPortalLogout(installationId, pushToken)

            }
        }
        helper.execute()
        // The helper is kept so that onFinished can cancel it.
        pushTokenSequentialUseCaseHelper = helper
    }

    private fun executeMyPortalLogout(installationId: String? = null, pushToken: String? = null) {
        // The forced path passes two nulls and so disables remote logout; remote logout is enabled
        // only when both values are non-empty.
        myPortalLogoutUseCase = if (installationId.isNullOrEmpty() || pushToken.isNullOrEmpty()) {
            MyPortalLogoutUseCase(context = context, remoteLogoutEnabled = false)
        } else {
            MyPortalLogoutUseCase(
                context = context,
                remoteLogoutEnabled = true,
                remoteLogoutParams = RemoteLogoutParams(
                    false, loginDataProvider, installationId, pushToken
                )
            )
        }
        myPortalLogoutUseCase?.let { useCase ->
            useCase.setOnSuccessListener { _, _ ->
                publishSuccess(buildResult(true))
                // Completion is published only after success; the error listener publishes only
                // the error.
                publishComplete()
            }
            useCase.setOnErrorListener { _, error ->
                publishError(error ?: UnexpectedException())
            }
            useCase.execute()
        }
    }

    /**
     * Cancels the portal logout and the token fetch when this use case finishes, so neither child
     * keeps running afterwards.
     */
    override fun onFinished(cancelled: Boolean) {
        super.onFinished(cancelled)
        myPortalLogoutUseCase?.cancel(true)
        pushTokenSequentialUseCaseHelper?.cancel(true)
    }

    // Builders

    private fun buildResult(success: Boolean?): UseCaseResult {
        return UseCaseResult()
            .putBoolean(RESULT_SUCCESS, success)
    }

    companion object {

        // Identification

        private const val GET_PUSH_NOTIFICATION_USE_CASE_ID = 1

        // Result

        private const val RESULT_SUCCESS = "RESULT_SUCCESS"

        /**
         * Returns null when result is null or holds no RESULT_SUCCESS value.
         */
        fun retrieveSuccess(result: UseCaseResult?): Boolean? {
            return result?.getBoolean(RESULT_SUCCESS)
        }
    }

}
