/*
 * Asks the login data layer to start password recovery for an email. process rejects a blank email
 * with an InvalidArgumentsException error. Otherwise it builds a LoginDataProvider from the
 * context and user catalog and returns recoverPassword's Result unchanged.
 */
package com.alsavex.myportal.modules.login.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class ForgotPasswordUseCase(
	private val context: Context,
	private val email: String,
	private val userCatalog: UserCatalog,

	dispatchers: DispatcherProvider
) : UseCase<Unit>(dispatchers) {

	override val name = "ForgotPasswordUseCase"

	override suspend fun process(): Result<Unit> {
		// Validate arguments
		val invalidArgumentsError = "email and/or password are blank"
		// isBlank also treats whitespace-only input, such as "  ", as missing, so no provider is
		// created for it.
		if (email.isBlank()) {
			return Result.Error(InvalidArgumentsException(invalidArgumentsError))
		}

		val loginProvider = LoginDataProvider(context, userCatalog)

		return loginProvider.recoverPassword(email)
	}
}
