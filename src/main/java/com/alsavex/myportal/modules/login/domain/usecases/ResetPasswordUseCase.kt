/*
 * Checks the reset-password input, then hands the reset to a LoginDataProvider built from the
 * context and user catalog and returns that provider's Result<String> as it is.
 */
package com.alsavex.myportal.modules.login.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.exception.InvalidArgumentsException
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class ResetPasswordUseCase(
    private val context: Context,
    private val token: String,
    private val newPassword: String,
    private val userCatalog: UserCatalog,
    dispatchers: DispatcherProvider
) : UseCase<String>(dispatchers) {

    override val name = "ResetPasswordUseCase"

    override suspend fun process(): Result<String> {
        // Blank covers empty and whitespace-only strings. For example, a token of "  " fails here
        // and never reaches the provider.
        if (token.isBlank() || newPassword.isBlank()) return Result.Error(InvalidArgumentsException("token and/or new password are blank"))

        // A new provider is created on each call.
        return LoginDataProvider(context, userCatalog).resetPassword(token, newPassword)
    }
}
