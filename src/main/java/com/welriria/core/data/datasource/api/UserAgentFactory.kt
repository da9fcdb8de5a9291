/*
 * Builds the User-Agent value from an app identifier, the app's version name and code, and the
 * device SDK level.
 */
package com.welriria.core.data.datasource.api

import android.content.Context
import android.os.Build
import com.welriria.core.extensions.versionCode
import com.welriria.core.extensions.versionName

/**
 * Utility class to create a complete 'User-Agent' header
 */

object UserAgentFactory {

    fun getUserAgentHeaderValue(context: Context, appIdentifier: String): String {
        val versionName = context.versionName()
        val versionCode = context.versionCode()
        // For example, "app/1.2 (Android 30; build:12;)".
        return "$appIdentifier/$versionName (Android ${Build.VERSION.SDK_INT}; build:$versionCode;)"
    }

}
