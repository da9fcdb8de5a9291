/*
 * Checks the sign-up credentials, then hands the registration to a LoginDataProvider built from
 * the context and user catalog and returns that provider's Result<Unit> as it is.
 */
package com.alsavex.myportal.modules.login.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class SignUpUseCase(
    private val context: Context,
    private val email: String,
    private val password: String,
    private val userCatalog: UserCatalog,
    dispatchers: DispatcherProvider
) : UseCase<Unit>(dispatchers) {

    override val name = "SignUpUseCase"

    override suspend fun process(): Result<Unit> {
        // Empty or whitespace-only values are rejected here before any provider is created. For
        // example, an email of "" returns an error.
        if (email.isBlank() || password.isBlank()) return Result.Error(InvalidArgumentsException("email and/or password are blank"))

        // The provider's result is returned without any mapping.
        return LoginDataProvider(context, userCatalog).signUp(email, password)
    }
}
