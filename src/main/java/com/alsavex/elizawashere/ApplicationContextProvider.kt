/*
 * Hands the Context given at construction to a Kodein no-arg binding, returning that same instance
 * on every call.
 */
package com.alsavex.elizawashere

import android.content.Context

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal class ApplicationContextProvider(
    private val applicationContext: Context
) : (NoArgSimpleBindingKodein<*>) -> Context {

    override fun invoke(singleton: NoArgSimpleBindingKodein<*>): Context =
        applicationContext
}
