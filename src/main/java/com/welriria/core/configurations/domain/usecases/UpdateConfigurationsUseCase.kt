/*
 * Use case that refreshes configurations and publishes exactly one action telling the app whether
 * to carry on, restart, force logout and restart, or block. The stored app version is compared
 * with the running one when the object is built. A mismatch clears cached configurations before
 * updating and drops the update timeout. After the update, the publication code read before and
 * after, plus whether any configurations exist, choose the desired action. buildResult then merges
 * that action with the observers' reaction.
 */
package com.welriria.core.configurations.domain.usecases

import android.content.Context
import androidx.annotation.IntDef
import com.welriria.core.configurations.domain.manager.ConfigurationsManager
import com.welriria.core.configurations.domain.manager.OnConfigurationChangedResult
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.UseCase
import com.welriria.core.domain.usecase.UseCaseResult
import com.welriria.core.log.SundioLog

class UpdateConfigurationsUseCase @JvmOverloads constructor(id: Int = 1, context: Context, private val configurationsManager: ConfigurationsManager, private val userCatalog: UserCatalog, private val currentAppVersionName: String) : UseCase(id, context) {

    companion object {
        const val ACTION_NOTHING = 1
        const val ACTION_RESTART = 2
        const val ACTION_FORCE_LOGOUT_AND_RESTART = 3
        const val ACTION_BLOCK = 4
        private const val DEFAULT_UPDATE_TIMEOUT_MILLIS = 5000
        const val RESULT_ACTION = "RESULT_ACTION"

        /**
         * Falls back to ACTION_NOTHING when the result is null or getInteger yields null.
         */
        fun retrieveAction(result: UseCaseResult?): Int = result?.getInteger(RESULT_ACTION) ?: ACTION_NOTHING
    }

    /**
     * The actions retrieveAction can return.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(ACTION_NOTHING, ACTION_RESTART, ACTION_FORCE_LOGOUT_AND_RESTART, ACTION_BLOCK)
    annotation class Result

    private val userCatalogAppVersion = userCatalog.getCurrentAppVersion()
    /**
     * True when no version is stored or the stored one differs from the running version name.
     */
    private val appVersionChanged = userCatalogAppVersion.isNullOrBlank() || (userCatalogAppVersion != currentAppVersionName)

    init {
        // The 5000 ms timeout is applied only when the version is unchanged.
        if (!appVersionChanged) setTimeout(DEFAULT_UPDATE_TIMEOUT_MILLIS)
    }

    override fun process() {
        // Read before the update so it can be compared with the code read afterwards.
        val userCatalogPublicationCode = userCatalog.getCurrentPublicationCodeOrNull()
        if (appVersionChanged) configurationsManager.clearConfigurations()
        // Any exception is treated as a failed update with no observer reaction.
        val (isSuccess, action) = try { configurationsManager.updateConfigurations() } catch (e: Exception) { false to OnConfigurationChangedResult.NOTHING }

        // The new version is recorded only after a successful update, so a failed run clears and
        // retries again next time.
        if (isSuccess && appVersionChanged && currentAppVersionName.isNotBlank()) userCatalog.setCurrentAppVersion(currentAppVersionName)

        val hasConfigurations = configurationsManager.getAllPublicationCodes().isNotEmpty()
        val currentPublicationCode = userCatalog.getCurrentPublicationCodeOrNull()
        if (isSuccess) {
            // A successful update that still leaves no publication code or no configurations is
            // treated as unusable.
            if (currentPublicationCode.isNullOrBlank() || !hasConfigurations) {
                //UPDATE SUCCEEDED -> BUT UNEXPECTED ERROR LEADING TO UNSTABLE APP STATE
                val error = UpdateConfigurationsException("update success but we don't have a current publication code or configurations after update")
                SundioLog.e(name, error, true)
                publishSuccess(buildResult(ACTION_BLOCK, action))
            } else {
                //UPDATE SUCCEEDED -> MEANING WE HAVE CURRENT PUBLICATION CODE
                if (!userCatalogAppVersion.isNullOrBlank() && userCatalogPublicationCode == currentPublicationCode) publishSuccess(buildResult(ACTION_NOTHING, action)) //APP VERSION ALREADY EXISTS AND PUBLICATION CODE UNCHANGED
                else publishSuccess(buildResult(ACTION_RESTART, action)) //NO STORED APP VERSION OR PUBLICATION CODE CHANGED
            }
        } else if (hasConfigurations) {
            //UPDATE FAILED -> WHILE HAVING CONFIGURATIONS
            publishSuccess(buildResult(ACTION_NOTHING, action))
        } else {
            //UPDATE FAILED -> WITHOUT HAVING ANY CONFIGURATION
            val error = UpdateConfigurationsException("update fails and configurations aren't available")
            SundioLog.e(name, error, true)
            publishSuccess(buildResult(ACTION_BLOCK, action))
        }
        // Every branch above publishes exactly one result before completion.
        publishComplete()
    }

    /**
     * Merges the action chosen here with the observer reaction. NOTHING keeps the desired action.
     * RESTART gives ACTION_RESTART unless force logout was desired, so desired 1 gives 2.
     * FORCE_LOGOUT_AND_RESTART always gives 3.
     */
    private fun buildResult(useCaseDesiredAction: Int, onConfigurationChangedResult: OnConfigurationChangedResult): UseCaseResult {
        val finalUseCaseAction = when (onConfigurationChangedResult) {
            OnConfigurationChangedResult.NOTHING -> { if (useCaseDesiredAction == ACTION_NOTHING) ACTION_NOTHING else useCaseDesiredAction }
            OnConfigurationChangedResult.RESTART -> { if (useCaseDesiredAction == ACTION_FORCE_LOGOUT_AND_RESTART) ACTION_FORCE_LOGOUT_AND_RESTART else ACTION_RESTART }
            OnConfigurationChangedResult.FORCE_LOGOUT_AND_RESTART -> ACTION_FORCE_LOGOUT_AND_RESTART
        }
        return UseCaseResult()
            .putObject(RESULT_ACTION, finalUseCaseAction)
    }


    /**
     * Only built to be logged with context; process never throws it.
     */
    class UpdateConfigurationsException(message: String): Exception(message)
}
