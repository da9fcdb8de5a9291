/*
 * Kodein module function that registers the splash use-case factory, so that SplashUseCaseFactory
 * resolves to an ElizaSplashUseCaseFactory.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.splash.domain.usecases.ElizaSplashUseCaseFactory
import com.alsavex.myportal.modules.splash.domain.usecases.SplashUseCaseFactory

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

internal object SplashDiModule : (Kodein.Builder) -> Unit {
    override fun invoke(builder: Kodein.Builder) {
        with(builder) {
            // Lookups must pass this exact tag; the singleton is created on first request and then
            // reused for the container's lifetime.
            bind<SplashUseCaseFactory>("DI_SPLASH_MODULE_SPLASH_USE_CASE_FACTORY") with singleton { ElizaSplashUseCaseFactory() }
        }
    }
}
