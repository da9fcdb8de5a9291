/*
 * Callback-based counterpart of the coroutine token use case. It asks Firebase Installations for
 * the installation ID, then Firebase Messaging for the token, and publishes both packed into a
 * UseCaseResult. The two lookups are chained, so the token request starts only after a non-blank
 * ID arrives. Every Task callback is routed through publishInUseCaseThread. A failed task, null
 * result or blank value publishes a new UnexpectedException, so the Task's own exception is not
 * passed on. Callers read the values back with the companion's retrieve functions.
 */
package com.alsavex.myportal.modules.notifications.domain.usecases.old

import android.content.Context
import android.os.Handler

import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.domain.usecase.UseCase
import com.welriria.core.domain.usecase.UseCaseResult

@Deprecated("[coroutines-migration] in a future this will be migrated using coroutines")
class GetPushNotificationTokenUseCase(
    id: Int = 1,
    context: Context
) : UseCase(id, context) {


    companion object {
        private const val RESULT_INSTALLATION_ID = "RESULT_INSTALLATION_ID"
        private const val RESULT_TOKEN = "RESULT_TOKEN"

        /**
         * Returns null when the result is null; otherwise it returns what getString gives for the
         * key that buildResult wrote, so both sides must keep using the same constants.
         */
        fun retrieveInstallationId(result: UseCaseResult?): String? {
            return result?.getString(RESULT_INSTALLATION_ID)
        }

        fun retrieveToken(result: UseCaseResult?): String? {
            return result?.getString(RESULT_TOKEN)
        }

    }

    override fun process() {
        executeGetFirebaseId()
    }

    private fun executeGetFirebaseId() {
        FirebaseInstallations.getInstance().id
            .addOnCompleteListener { firebaseInstallationIdTask ->
                publishInUseCaseThread {
                    if (firebaseInstallationIdTask.isSuccessful) {
                        // A null result falls to the elvis branch and a blank ID to the else
                        // branch; both publish the same UnexpectedException.
                        firebaseInstallationIdTask.result?.let { installationId ->
                            if (installationId.isNotBlank()) {
                                executeGetFirebaseTokenAndComplete(
                                    installationId
                                )
                            } else {
                                publishError(UnexpectedException())
                            }
                        } ?: publishError(UnexpectedException())
                    } else {
                        publishError(UnexpectedException())
                    }
                }
            }
    }

    private fun executeGetFirebaseTokenAndComplete(installationId: String) {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { firebaseTokenTask ->
                publishInUseCaseThread {
                    if (firebaseTokenTask.isSuccessful) {
                        firebaseTokenTask.result?.let { token ->
                            if (token.isNotBlank()) {
                                // Success is published before completion, and completion is
                                // published only on this path, never after an error.
                                publishSuccess(buildResult(installationId, token))
                                publishComplete()
                            } else {
                                publishError(UnexpectedException())
                            }
                        } ?: publishError(UnexpectedException())
                    } else {
                        publishError(UnexpectedException())
                    }
                }
            }
    }

    // Runs the block on the use case's looper when it has one, otherwise directly; skipped once finished.
    private fun publishInUseCaseThread(block: () -> Unit) {
        // Once isFinished is set, late Firebase callbacks are dropped rather than published.
        if (!isFinished) {
            if (myLooper == null) {
                block()
            } else {
                // A new Handler is created per call on the stored looper, so the block runs later
                // on that looper's thread instead of inside the Firebase callback.
                Handler(myLooper).post {
                    block()
                }
            }
        }
    }


    /**
     * Writes the installation ID and token under the companion keys that retrieveInstallationId
     * and retrieveToken read back.
     */
    private fun buildResult(installationId: String, token: String) : UseCaseResult {
        return UseCaseResult()
            .putString(RESULT_INSTALLATION_ID, installationId)
            .putString(RESULT_TOKEN, token)
    }
}
