/*
 * Declares a factory contract that builds a splash UseCase from an id, context, app version name
 * and Kodein container.
 */
package com.alsavex.myportal.modules.splash.domain.usecases

import android.content.Context
import com.welriria.core.domain.usecase.UseCase
import org.kodein.di.Kodein

interface SplashUseCaseFactory {
    fun newSplashUseCase(
        useCaseId: Int = 1,
        context: Context,
        currentAppVersionName: String,
        kodein: Kodein
    ): UseCase
}
