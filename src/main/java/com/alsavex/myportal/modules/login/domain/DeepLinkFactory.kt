/*
 * Turns an incoming URI into a DeepLink by trying each link type's validator in a fixed order,
 * returning the first that accepts it, or logging the URI and returning null.
 */
package com.alsavex.myportal.modules.login.domain

import android.content.Context
import android.net.Uri

import com.alsavex.myportal.modules.login.domain.entities.AutoLoginLink
import com.alsavex.myportal.modules.login.domain.entities.DeepLink
import com.alsavex.myportal.modules.login.domain.entities.ResetPasswordLink
import com.welriria.core.log.SundioLog

class DeepLinkFactory {

    fun provideDeepLink(context: Context, uri: Uri): DeepLink? {
        return when {
            // Checked first, so a URI that both validators accept becomes an AutoLoginLink.
            AutoLoginLink(context, uri).isValid() -> AutoLoginLink(context, uri)
            ResetPasswordLink(context, uri).isValid() -> ResetPasswordLink(context, uri)
            else -> {
                SundioLog.e("MyPortal", "DeepLinkFactory received a non valid deep link [$uri]", true)
                return null
            }
        }
    }
}
