/*
 * Abstracts creation of the login use case, so callers get a UseCase<Unit> from credentials,
 * catalog and dispatchers without naming a concrete class.
 */
package com.alsavex.myportal.modules.login.domain.usecases

import android.content.Context
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

interface LoginUseCaseFactory {
	fun newLoginUseCase(
		context: Context,
		email: String,
		password: String,
		userCatalog: UserCatalog,
		dispatchers: DispatcherProvider
	) : UseCase<Unit>
}
