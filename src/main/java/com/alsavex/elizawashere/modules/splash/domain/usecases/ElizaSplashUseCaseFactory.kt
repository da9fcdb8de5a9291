/*
 * Builds the splash use case from dependencies pulled out of a Kodein container. Three
 * collaborators are looked up by string tag. The caller's id, context and app version name are
 * handed to SplashUseCase unchanged.
 */
package com.alsavex.elizawashere.modules.splash.domain.usecases

import android.content.Context
import com.alsavex.myportal.modules.splash.domain.usecases.SplashUseCase
import com.alsavex.myportal.modules.splash.domain.usecases.SplashUseCaseFactory
import com.welriria.core.configurations.domain.manager.ConfigurationsManager
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.UseCase
import com.welriria.core.domain.usecase.UseCaseFactory
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class ElizaSplashUseCaseFactory: SplashUseCaseFactory {
    override fun newSplashUseCase(useCaseId: Int, context: Context, currentAppVersionName: String, kodein: Kodein): UseCase {
        // Kodein's by-instance delegates are lazy, so each lookup runs only when the constructor
        // call below reads it. A tag with no matching binding fails at that point, not here.
        val userCatalog by (kodein as KodeinAware).instance<UserCatalog>("DI_CONFIGURATIONS_USER_CATALOG")
        val configurationsManager by (kodein as KodeinAware).instance<ConfigurationsManager>("DI_CONFIGURATIONS_MANAGER")
        val forceLogoutUseCaseFactory by (kodein as KodeinAware).instance<UseCaseFactory>("DI_FORCE_LOGOUT_USE_CASE_FACTORY")

        return SplashUseCase(useCaseId, context, forceLogoutUseCaseFactory, configurationsManager, userCatalog, currentAppVersionName)
    }
}
