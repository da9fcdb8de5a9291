/*
 * Signs a user in with email and password, then loads the current user's data and announces
 * success. process validates the input and calls LoginDataProvider.login. Only on Success does it
 * run GetUserSelfUseCase and publish LoginSuccess on the EventBus, and it returns the login Result
 * as is.
 */
package com.alsavex.myportal.modules.login.domain.usecases

import android.content.Context
import com.alsavex.myportal.events.LoginSuccess
import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.alsavex.myportal.modules.users.domain.usecases.GetUserSelfUseCase
import com.welriria.core.classes.Result
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.eventbus.EventBus
import com.welriria.core.extensions.launchNonCancellable
import kotlinx.coroutines.coroutineScope

class LoginUseCase(
	private val context: Context,
	private val email: String,
	private val password: String,
	private val userCatalog: UserCatalog,

	dispatchers: DispatcherProvider
) : UseCase<Unit>(dispatchers) {

	override val name = "LoginUseCase"

	override suspend fun process(): Result<Unit> {
		// Validate arguments
		val invalidArgumentsError = "email and/or password are blank"
		// Either field blank, including whitespace-only, fails early without creating the
		// provider.
		if (this.email.isBlank() || this.password.isBlank()) {
			return Result.Error(InvalidArgumentsException(invalidArgumentsError))
		}

		val provider = LoginDataProvider(context, userCatalog)

		val loginResult = provider.login(this.email, this.password)
		// A login error skips both follow-up steps and is returned unchanged.
		if (loginResult is Result.Success) {
			executeGetUserSelf()
			EventBus.publish(LoginSuccess)
		}

		return loginResult
	}

	/**
	 * The work is launched inside coroutineScope, which does not return until its child coroutines
	 * finish. The GetUserSelfUseCase result is ignored, so it never changes what process returns.
	 */
	private suspend fun executeGetUserSelf(): Unit = coroutineScope {
		launchNonCancellable {
			val uc = GetUserSelfUseCase(context = context, dispatchers = dispatchers)
			uc.execute()
		}
	}
}
