/*
 * Runs an auto-login with a token by wrapping the older callback-style AutoLoginUseCase from the
 * old package inside the coroutine UseCase base. process builds the legacy object and registers a
 * callback adapter that holds the suspended continuation. It then starts the legacy object, and
 * the coroutine resumes with a Boolean Result built from the legacy outcome.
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

class AutoLoginUseCase(
	private val context: Context,
	private val loginDataProvider: LoginDataProvider,
	private val autoLoginToken: String,

	dispatchers: DispatcherProvider
) : UseCase<Boolean>(dispatchers) {

	override val name = "AutoLoginUseCase"

	override suspend fun process(): Result<Boolean> {
		// Bridges the callback-based legacy use case into a suspending call
		return suspendCoroutine { continuation ->
			val aluc = com.alsavex.myportal.modules.login.domain.usecases.old.AutoLoginUseCase(1, context, loginDataProvider, autoLoginToken)
			// The adapter is registered before execute is called, so the callbacks are in place
			// when the legacy use case starts. Its lambda maps the legacy result through
			// retrieveSuccess and toSuccessOrNotFoundResult.
			aluc.setOnSuccessUpdateErrorCompletedListener(
				UseCaseContinuationCallbacks(continuation,
					{ useCaseResult ->
						com.alsavex.myportal.modules.login.domain.usecases.old.AutoLoginUseCase.retrieveSuccess(useCaseResult).toSuccessOrNotFoundResult()
					})
			)
			// If the legacy use case never reports back, suspendCoroutine never resumes and
			// process stays suspended.
			aluc.execute()
		}
	}
}
