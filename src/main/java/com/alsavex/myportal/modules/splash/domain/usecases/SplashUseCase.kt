/*
 * Runs the splash startup chain as a callback-driven use case. First, stored preferences decide
 * whether a one-time forced logout runs. Then the app status is fetched and
 * UpdateConfigurationsUseCase runs, followed by a second logout when the configuration stage asks
 * for one. Each stage starts the next from a completion callback, and the chain ends by publishing
 * a result and completing. The result is packed into a UseCaseResult under private keys, and the
 * companion's retrieve functions unpack it into a Response, using defaults for a null result or
 * missing entries.
 */
package com.alsavex.myportal.modules.splash.domain.usecases

import android.content.Context
import androidx.annotation.IntDef
import com.alsavex.myportal.common.ForceLogoutPreferences
import com.alsavex.myportal.common.MyPortalPreferences
import com.alsavex.myportal.modules.splash.data.SplashDataProvider
import com.alsavex.myportal.modules.splash.data.datasource.firebase.entities.AppStatus
import com.alsavex.myportal.modules.users.domain.usecases.GetUserSelfUseCase
import com.welriria.core.configurations.domain.manager.ConfigurationsManager
import com.welriria.core.configurations.domain.usecases.UpdateConfigurationsUseCase
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderCallback
import com.welriria.core.data.DataProviderResponse
import com.welriria.core.domain.usecase.SequentialUseCaseHelper
import com.welriria.core.domain.usecase.UseCase
import com.welriria.core.domain.usecase.UseCaseFactory
import com.welriria.core.domain.usecase.UseCaseResult
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.launchNonCancellable
import com.welriria.core.log.SundioLog
import java.util.concurrent.atomic.AtomicBoolean

@Deprecated("[coroutines-migration] in a future this should be migrated using coroutines")
internal class SplashUseCase(
    useCaseId: Int = 1,
    context: Context,
    private val forceLogoutUseCaseFactory: UseCaseFactory,
    private val configurationsManager: ConfigurationsManager,
    private val userCatalog: UserCatalog,
    private val currentAppVersionName: String
) : UseCase(useCaseId, context) {

    /**
     * Typed view of the published result; its defaults match what the retrieve functions return
     * for a null result.
     */
    data class Response(val appStatus: AppStatus = AppStatus.buildDefault(),
                        val logoutForced: Boolean = false,
                        @SplashUseCase.Companion.UpdateConfigurationsResult val updateConfigurations: Int = UPDATE_CONFIGURATIONS_RESULT_NOTHING)

    companion object {

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(UPDATE_CONFIGURATIONS_RESULT_NOTHING, UPDATE_CONFIGURATIONS_RESULT_RESTART, UPDATE_CONFIGURATIONS_RESULT_BLOCK)
        internal annotation class UpdateConfigurationsResult

        /**
         * Keys shared by buildResult and the retrieve functions; if either side changes a name,
         * retrieval silently falls back to defaults.
         */
        private const val RESULT_UPDATE_CONFIGURATIONS: String = "RESULT_UPDATE_CONFIGURATIONS"
        private const val RESULT_APP_STATUS: String = "RESULT_APP_STATUS"
        private const val RESULT_LOGOUT_FORCED: String = "RESULT_LOGOUT_FORCED"

        /**
         * The three outcomes the splash screen acts on; the several UpdateConfigurationsUseCase
         * actions are collapsed into these.
         */
        const val UPDATE_CONFIGURATIONS_RESULT_NOTHING: Int = 0
        const val UPDATE_CONFIGURATIONS_RESULT_RESTART: Int = 1
        const val UPDATE_CONFIGURATIONS_RESULT_BLOCK: Int = 2

        /**
         * Returns NOTHING (0) both for a null result and when no integer is stored under the key.
         */
        fun retrieveUpdateConfigurations(result: UseCaseResult?): Int =
            result?.getInteger(RESULT_UPDATE_CONFIGURATIONS) ?: UPDATE_CONFIGURATIONS_RESULT_NOTHING

        fun retrieveAppStatus(result: UseCaseResult?): AppStatus =
            result?.get(RESULT_APP_STATUS, AppStatus::class.java) ?: AppStatus.buildDefault()

        /**
         * Gives false for a null result, a missing key or a null stored boolean, so callers never
         * see null.
         */
        fun retrieveLogoutForced(result: UseCaseResult?): Boolean =
            if (result != null && result.containsKey(RESULT_LOGOUT_FORCED)) {
                result.getBoolean(RESULT_LOGOUT_FORCED) ?: false
            } else {
                // true == started logout, otherwise false
                false
            }

        fun retrieveSplashResult(result: UseCaseResult?): Response {
            val appStatus = retrieveAppStatus(result)
            val logoutForced = retrieveLogoutForced(result)
            val updateConfigurations = retrieveUpdateConfigurations(result)
            return Response(
                appStatus = appStatus,
                logoutForced = logoutForced,
                updateConfigurations = updateConfigurations
            )
        }

        /**
         * Translates the configuration action before storing it; a null appStatus is stored as
         * given, and retrieveAppStatus substitutes the default when the lookup yields null.
         */
        @UpdateConfigurationsResult
        fun buildResult(
            updateConfigurationsUseCaseResult: Int,
            appStatus: AppStatus?,
            logoutForced: Boolean
        ): UseCaseResult {

            @UpdateConfigurationsResult
            val updateConfigurationsResult =
                mapUpdateConfigurationsUseCaseResultToSplashUseCaseResult(updateConfigurationsUseCaseResult)

            return UseCaseResult()
                .putInteger(RESULT_UPDATE_CONFIGURATIONS, updateConfigurationsResult)
                .putObject(RESULT_APP_STATUS, appStatus)
                .putBoolean(RESULT_LOGOUT_FORCED, logoutForced)
        }

        // maps the action codes of UpdateConfigurationsUseCase to the splash results
        @UpdateConfigurationsResult
        private fun mapUpdateConfigurationsUseCaseResultToSplashUseCaseResult(
            @UpdateConfigurationsUseCase.Result
            updateConfigurations: Int?
        ): Int = when (updateConfigurations) {
            // Null or any other code falls back to nothing.
            UpdateConfigurationsUseCase.ACTION_NOTHING ->
                UPDATE_CONFIGURATIONS_RESULT_NOTHING

            // Both restart actions become RESTART (1); for ACTION_FORCE_LOGOUT_AND_RESTART the
            // logout itself runs separately in executeForceLogoutUseCaseAfterConfigurations before
            // this mapping is published.
            UpdateConfigurationsUseCase.ACTION_RESTART,
            UpdateConfigurationsUseCase.ACTION_FORCE_LOGOUT_AND_RESTART ->
                UPDATE_CONFIGURATIONS_RESULT_RESTART

            UpdateConfigurationsUseCase.ACTION_BLOCK ->
                UPDATE_CONFIGURATIONS_RESULT_BLOCK

            else -> UPDATE_CONFIGURATIONS_RESULT_NOTHING
        }
    }

    /**
     * Lets the configuration stage, and with it publishSuccess and publishComplete, start once per
     * instance, even if the app status callback fires more than once.
     */
    private val updateConfigurationsStarted = AtomicBoolean(false)

    @Throws(InterruptedException::class)
    override fun process() {
        // Either branch ends in executeAppStatusUseCase; logoutForced records whether the logout
        // branch ran.
        if (checkLogoutRequired()) {
            executeForceLogoutUseCase()
        } else {
            executeAppStatusUseCase(logoutForced = false)
        }
    }

    /**
     * The app status fetch is started only from the completion listener, so it always follows the
     * finished logout.
     */
    private fun executeForceLogoutUseCase() {
        val forceLogoutUseCase = forceLogoutUseCaseFactory.newUseCase()
        val sequentialUseCaseHelper: SequentialUseCaseHelper = SequentialUseCaseHelper(forceLogoutUseCase)
        sequentialUseCaseHelper.setOnCompletedListener { _, _ ->
            executeAppStatusUseCase(logoutForced = true)
        }
        sequentialUseCaseHelper.execute()
    }

    private fun executeAppStatusUseCase(logoutForced: Boolean) {
        SplashDataProvider(context).let {
            try {
                // Success and error both continue the chain; on error the configuration stage
                // receives a null appStatus. Updates and completion notices are ignored.
                it.getAppStatus(object : DataProviderCallback<DataProviderResponse<AppStatus>> {
                    override fun onSuccess(response: DataProviderResponse<AppStatus>) {
                        val appStatus = response.data
                        executeUpdateConfigurationsUseCase(appStatus, logoutForced)
                    }

                    override fun onError(response: DataProviderResponse<AppStatus>) {
                        executeUpdateConfigurationsUseCase(null, logoutForced)
                    }

                    override fun onUpdated(response: DataProviderResponse<AppStatus>) {}

                    override fun onComplete() {}
                })
            } catch (throwable: Throwable) {
                // Only a throw from the getAppStatus call itself lands here; it is logged, and
                // this path then publishes no result and never completes.
                SundioLog.d(tag = "MyPortal", msg = "SplashUseCase process exception: ${throwable.message}", replicable = true)
            }
        }
    }

    private fun executeUpdateConfigurationsUseCase(appStatus: AppStatus?, logoutForced: Boolean) {
        if (updateConfigurationsStarted.compareAndSet(false, true)) {

            // The id 1 given here is the key used to read this use case's result in the completion
            // listener below.
            val useCases = arrayOf<UseCase>(UpdateConfigurationsUseCase(
                1,
                /* context = */ context,
                /* configurationsManager = */ configurationsManager,
                /* userCatalog = */ userCatalog,
                /* currentAppVersionName = */ currentAppVersionName))

            val sequentialUseCaseHelper: SequentialUseCaseHelper = SequentialUseCaseHelper(*useCases)
            sequentialUseCaseHelper.setOnCompletedListener { result, _ ->

                val updateConfigurationUseCaseResult = UpdateConfigurationsUseCase.retrieveAction(result[1])

                when (updateConfigurationUseCaseResult) {

                    // after configurations executes logout need to execute the logout use case than
                    // go to the remaining flows
                    UpdateConfigurationsUseCase.ACTION_FORCE_LOGOUT_AND_RESTART -> {
                        executeForceLogoutUseCaseAfterConfigurations(updateConfigurationUseCaseResult, appStatus, logoutForced)
                    }
                    else -> {
                        // Publishes before the user lookup is launched and before completion, so
                        // listeners get the result without waiting for that lookup.
                        publishSuccess(buildResult(updateConfigurationUseCaseResult, appStatus, logoutForced))
                        executeGetUserSelf()
                        publishComplete()
                    }
                }
            }
            sequentialUseCaseHelper.execute()
        }
    }

    /**
     * Runs a second forced logout after the configurations and only then publishes; logoutForced
     * keeps the value from process and is not set to true here.
     */
    private fun executeForceLogoutUseCaseAfterConfigurations(
        updateConfigurationsUseCaseResult: Int,
        appStatus: AppStatus?,
        logoutForced: Boolean
    ) {
        val forceLogoutUseCase = forceLogoutUseCaseFactory.newUseCase()
        val sequentialUseCaseHelper: SequentialUseCaseHelper = SequentialUseCaseHelper(forceLogoutUseCase)
        sequentialUseCaseHelper.setOnCompletedListener { _, _ ->
            publishSuccess(buildResult(updateConfigurationsUseCaseResult, appStatus, logoutForced))
            executeGetUserSelf()
            publishComplete()
        }
        sequentialUseCaseHelper.execute()
    }

    private fun executeGetUserSelf() {

        // Launched without cancellation, so it may keep running after publishComplete; it fetches
        // the user only when one is logged in but no id is stored (userId -1).
        useCaseScope.launchNonCancellable {
            val myPortalPreferences = MyPortalPreferences(context)
            val isUserLogged = myPortalPreferences.getIsUserLogged()
            val userId = myPortalPreferences.userId
            if (isUserLogged && userId == -1L) {
                GetUserSelfUseCase(
                    context = context,
                    dispatchers = DefaultDispatcherProvider
                ).execute()
            }
        }
    }

    /**
     * Returns true only if a user is logged in and the scopes-updated flag is unset. Every call
     * sets the flag, so the logout happens at most once: logged in with flag false gives true, and
     * the next launch gives false.
     */
    private fun checkLogoutRequired(): Boolean {

        val myPortalPreferences = MyPortalPreferences(context)
        val forceLogoutPreferences = ForceLogoutPreferences(context)

        val isUserLogged = myPortalPreferences.getIsUserLogged()
        val isScopesUpdated = forceLogoutPreferences.getIsScopesUpdated()

        return (isUserLogged && !isScopesUpdated).also {
            // Logout done here is verified after once.
            forceLogoutPreferences.setIsScopesUpdated(true)
        }
    }
}
