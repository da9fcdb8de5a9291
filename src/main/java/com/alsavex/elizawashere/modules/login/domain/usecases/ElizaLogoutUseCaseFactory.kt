/*
 * Builds a fresh ElizaLogoutUseCase for each request, passing the stored context, login data
 * provider and forceLogout flag.
 */
package com.alsavex.elizawashere.modules.login.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.login.data.LoginDataProvider
import com.welriria.core.domain.usecase.UseCase
import com.welriria.core.domain.usecase.UseCaseFactory

class ElizaLogoutUseCaseFactory(
    private val context: Context,
    private val loginDataProvider: LoginDataProvider,
    private val forceLogout: Boolean = true
) : UseCaseFactory {

    override fun newUseCase(): UseCase {
        return ElizaLogoutUseCase(
            context = context,
            forceLogout = forceLogout,
            loginDataProvider = loginDataProvider
        )
    }

}
