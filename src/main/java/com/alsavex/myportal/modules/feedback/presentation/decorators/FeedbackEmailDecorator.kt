package com.alsavex.myportal.modules.feedback.presentation.decorators

import android.content.Context
import android.os.Build
import com.alsavex.myportal.R

class FeedbackEmailDecorator(val context: Context) {

    /**
     * Builds the block placed at the top of the feedback e-mail body:
     * device, Android version, app name and version, contact domain and user e-mail.
     */
    fun getFeedbackEmailContent(userEmail: String?, contactDomain: String): String {
        // Example: manufacturer "Google", model "Pixel 6", release "13", SDK 33 give the line
        // "Google Pixel 6. Android 13 (33)".
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val version = Build.VERSION.SDK_INT
        val versionRelease = Build.VERSION.RELEASE

        // versionName can be null, which %s prints as "null".
        val appInfo = String.format("%s %s: %s",
                context.getString(R.string.app_name),
                context.getString(R.string.about_about_info_version),
                context.packageManager.getPackageInfo(context.packageName, 0).versionName)

        // The "- - -" markers set the device block apart from the text the user types below it.
        val body =
                "- - - \n" +
                        "$manufacturer $model. Android $versionRelease ($version) \n" +
                        "$appInfo \n" +
                        "$contactDomain \n" + // contactDomain
                        "$userEmail \n"
        // The trailing blank lines leave space after the block for the user's message.
        return ("$body- - -\n\n\n\n")
    }
}
