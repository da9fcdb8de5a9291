/*
 * Builds a context with a chosen locale from a copy of the given context's configuration.
 */
package com.welriria.core.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import java.util.Locale

object ContextUtils {

    /**
     * A context whose resources use the given locale; the given context and the default locale
     * are left unchanged.
     */
    fun getContextWithLocale(context: Context, locale: Locale): Context {
        // Copied so that the given context's configuration is not modified.
        val configuration = Configuration(context.resources.configuration)
        // From API 24, setLocales with a one-entry LocaleList is used; older versions take the
        // single-locale setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(LocaleList(locale))
        } else {
            configuration.setLocale(locale)
        }
        return context.createConfigurationContext(configuration)
    }
}
