/*
 * Supplies the app's LoginUseCaseFactory implementation. It passes every call's arguments straight
 * to a new LoginUseCase, so each request gets its own instance holding its own credentials.
 */
package com.alsavex.myportal.modules.login.domain.usecases

import android.content.Context
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class MyPortalLoginUseCaseFactory : LoginUseCaseFactory {
	override fun newLoginUseCase(
		context: Context,
		email: String,
		password: String,
		userCatalog: UserCatalog,
		dispatchers: DispatcherProvider
	) : UseCase<Unit> {
		return LoginUseCase(context, email, password, userCatalog, dispatchers)
	}
}
