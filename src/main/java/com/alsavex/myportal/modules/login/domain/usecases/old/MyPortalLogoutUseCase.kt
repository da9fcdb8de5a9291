/*
 * Logs the user out by wiping local state, optionally after asking the server to log out through
 * LogoutRemoteUseCase. process picks either the local-only path or the remote path. The remote
 * path either waits for remote success before wiping, or starts the remote call and wipes straight
 * away. The wipe clears alarms, database tables, preferences, cached times, the stored login token
 * and the analytics customer id, then publishes a true result and completion.
 */
package com.alsavex.myportal.modules.login.domain.usecases.old

import android.content.Context

import com.alsavex.myportal.common.MyPortalPreferences
import com.alsavex.myportal.modules.alarms.AppAlarmManager
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.alsavex.myportal.modules.login.data.datasource.api.LoginTokenProvider
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.domain.usecase.UseCase
import com.welriria.core.domain.usecase.UseCaseResult

@Deprecated(message = "[coroutines-migration] in a future this should be migrated using coroutines")
class MyPortalLogoutUseCase @JvmOverloads constructor(
    id: Int = 1,
    context: Context,
    private val remoteLogoutEnabled: Boolean = false,
    private val remoteLogoutParams: RemoteLogoutParams? = null,
) : UseCase(id, context) {

    override fun process() {
        try {
            if (remoteLogoutEnabled) {
                executeRemoteLogout()
            } else {
                executeLocalLogoutAndPublishResult()
            }
        } catch (e: Exception) {
            publishError(e)
        }
    }

    @Throws(Exception::class)
    private fun executeRemoteLogout() {
        // If remote logout is enabled but no params are given, this throws
        // InvalidArgumentsException, which process catches and publishes as an error.
        remoteLogoutParams ?: throw InvalidArgumentsException()
        LogoutRemoteUseCase(
            context = context,
            loginDataProvider = remoteLogoutParams.loginDataProvider,
            installationId = remoteLogoutParams.installationId,
            pushToken = remoteLogoutParams.pushToken,
        ).also { logoutRemoteUseCase ->
            if (remoteLogoutParams.remoteLogoutWaitForResult) {
                // Wait for remote logout result to finish local logout
                logoutRemoteUseCase.setOnSuccessListener { _, _ ->
                    executeLocalLogoutAndPublishResult()
                }
                // If the remote logout fails while waiting, the local state is left untouched, and
                // the error is forwarded together with completion.
                logoutRemoteUseCase.setOnErrorListener { _, e ->
                    publishError(e)
                    publishComplete()
                }
                // The listeners are attached before execute so that the remote outcome reaches
                // them.
                logoutRemoteUseCase.execute()
            } else {
                // Execute local logout without waiting for remote
                logoutRemoteUseCase.execute()
                // The local wipe here does not depend on the remote call, and the remote outcome
                // is not observed.
                executeLocalLogoutAndPublishResult()
            }
        }
    }

    private fun executeLocalLogoutAndPublishResult() {
        // If any step throws, the remaining steps and the success publish are skipped.
        AppAlarmManager(context).deleteAll() // Reset alarms
        DatabaseHelper.clearTables(context) // Clear database tables
        MyPortalPreferences(context).resetPreferences() // Reset preferences
        DataStrategyHelper.clearCachedTimes(context) // Reset cached times
        LoginTokenProvider.getInstance(context).clearToken()
        SundioAnalytics.setCustomerIdProperty(null) // Logout analytics

        publishSuccess(buildResult(true))
        publishComplete()
    }

    private fun buildResult(success: Boolean?) = UseCaseResult()
        .putBoolean(RESULT_SUCCESS, success)
    
    companion object {
        private const val RESULT_SUCCESS = "RESULT_SUCCESS"
        // This returns null for a null result, where the other use cases return false.
        fun retrieveSuccess(result: UseCaseResult?) = result?.getBoolean(RESULT_SUCCESS)
    }
}
