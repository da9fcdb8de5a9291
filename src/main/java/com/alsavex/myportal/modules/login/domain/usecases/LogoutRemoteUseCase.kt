/*
 * Performs the remote logout by wrapping the older callback-style LogoutRemoteUseCase, passing it
 * the installation id and push token. process creates the legacy object, attaches a callback
 * adapter holding the suspended continuation, and starts it. The coroutine then resumes with a
 * Boolean Result built from the legacy outcome.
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

class LogoutRemoteUseCase(
	private val context: Context,
	private val loginDataProvider: LoginDataProvider,
	private val installationId: String,
	private val pushToken: String,

	dispatchers: DispatcherProvider
) : UseCase<Boolean>(dispatchers) {

	override val name = "LogoutRemoteUseCase"

	override suspend fun process(): Result<Boolean> {
		// Bridges the callback-based legacy use case into a suspending call
		return suspendCoroutine { continuation ->
			val lruc = com.alsavex.myportal.modules.login.domain.usecases.old.LogoutRemoteUseCase(1, context, loginDataProvider, installationId, pushToken)
			// The lambda maps the legacy result through retrieveSuccess and
			// toSuccessOrNotFoundResult to form the Result that process returns.
			lruc.setOnSuccessUpdateErrorCompletedListener(
				UseCaseContinuationCallbacks(continuation,
					{ useCaseResult ->
						com.alsavex.myportal.modules.login.domain.usecases.old.LogoutRemoteUseCase.retrieveSuccess(useCaseResult).toSuccessOrNotFoundResult()
					})
			)
			// If no callback ever fires, suspendCoroutine never resumes and process stays
			// suspended.
			lruc.execute()
		}
	}
}
