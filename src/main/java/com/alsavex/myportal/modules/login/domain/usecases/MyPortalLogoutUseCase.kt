/*
 * Wraps the callback-based logout use case from the old package as a coroutine use case that
 * returns Result<Boolean>. process builds the legacy instance from the constructor flags, converts
 * the nested RemoteLogoutParams into the old package's type, and then suspends on the legacy
 * completion callbacks.
 */
package com.alsavex.myportal.modules.login.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.UseCaseContinuationCallbacks
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import kotlin.coroutines.suspendCoroutine

class MyPortalLogoutUseCase(
    private val context: Context,
    private val remoteLogoutEnabled: Boolean = false,
    private val remoteLogoutParams: RemoteLogoutParams? = null,
    dispatchers: DispatcherProvider
) : UseCase<Boolean>(dispatchers) {

    override val name = "MyPortalLogoutUseCase"

    /**
     * Runs the legacy callback-based logout use case and suspends until it reports a result.
     */
    override suspend fun process(): Result<Boolean> {

        // A new legacy instance is built on every call, so runs share no state. A null
        // remoteLogoutParams is passed on as null rather than mapped.
        val logoutUseCase =
            com.alsavex.myportal.modules.login.domain.usecases.old.MyPortalLogoutUseCase(
                1,
                context = context,
                remoteLogoutEnabled = remoteLogoutEnabled,
                remoteLogoutParams = remoteLogoutParams?.mapRemoteLogoutParams()
            )

        // process stays suspended until the callbacks resume the continuation. If the legacy use
        // case never reports a result, process never returns.
        return suspendCoroutine { continuation ->
            logoutUseCase.setOnSuccessUpdateErrorCompletedListener(
                UseCaseContinuationCallbacks(continuation) { useCaseResult ->
                        com.alsavex.myportal.modules.login.domain.usecases.old.MyPortalLogoutUseCase.retrieveSuccess(
                            useCaseResult
                        )
                            .toSuccessOrNotFoundResult()
                }
            )
            // The use case is started only after the listener is set, so a result reported while
            // execute runs still reaches the continuation.
            logoutUseCase.execute()
        }
    }

    /**
     * Holds the inputs for a remote logout. Each field is copied one for one into the legacy
     * RemoteLogoutParams before use.
     */
    data class RemoteLogoutParams(
        val remoteLogoutWaitForResult: Boolean = false,
        val loginDataProvider: LoginDataProvider,
        val installationId: String,
        val pushToken: String
    )

    @Deprecated("remmember to cleanup")
    private fun RemoteLogoutParams.mapRemoteLogoutParams(): com.alsavex.myportal.modules.login.domain.usecases.old.RemoteLogoutParams {
        return com.alsavex.myportal.modules.login.domain.usecases.old.RemoteLogoutParams(
            remoteLogoutWaitForResult = remoteLogoutWaitForResult,
            loginDataProvider = loginDataProvider,
            installationId = installationId,
            pushToken = pushToken
        )
    }

}
