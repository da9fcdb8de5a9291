/*
 * Context helpers for network state, the current locale, layout inflation and the app's own
 * version data from the package manager.
 */
@file:JvmName("ContextKt")

package com.welriria.core.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import java.util.Locale

@Suppress("DEPRECATION")
fun Context.isInternetConnectionAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    val networkInfo = connectivityManager.activeNetworkInfo

    // No active network counts as offline; a network still connecting counts as available.
    return if (networkInfo == null) {
        false
    } else networkInfo.isConnectedOrConnecting
}

@Suppress("DEPRECATION")
fun Context.getLocale(): Locale? {
    // From API 24 the first entry of the locale list is the primary locale; an empty list gives
    // null.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        if (!resources.configuration.locales.isEmpty) {
            resources.configuration.locales[0]
        } else {
            null
        }
    } else {
        // Before API 24 only the single deprecated locale field exists.
        resources.configuration.locale
    }
}

/**
 * By default the view is not attached, so root only supplies layout parameters.
 */
fun Context.inflate(@LayoutRes layoutRes: Int, root: ViewGroup?, attachToRoot: Boolean = false): View =
    LayoutInflater.from(this).inflate(layoutRes, root, attachToRoot)

@Suppress("DEPRECATION")
fun Context.versionName(): String =
    packageManager.getPackageInfo(packageName, 0).versionName

@Suppress("DEPRECATION")
fun Context.versionCode() =
    packageManager.getPackageInfo(packageName, 0).run {
        // Before API 28 only the int version code exists, widened to Long so both branches return
        // the same type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) versionCode.toLong() else longVersionCode
    }
