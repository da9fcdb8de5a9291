/*
 * Declares the screen operations a ThirtyInch presenter can call during the splash flow. These
 * cover navigation to login, password reset, what's new or the next screen; closing or restarting
 * the app; and showing status and error dialogs.
 */
package com.alsavex.myportal.modules.splash.presentation.views

import android.content.Context

import net.grandcentrix.thirtyinch.TiView

interface SplashView : TiView {

    fun closeApp()

    fun restartApp()

    fun openLogin()

    fun openResetPassword(token: String)

    fun openWhatsNew()

    fun openNextScreen(loggedInUserHasCurrentBookings: Boolean)

    /**
     * Shows title, message and button text supplied entirely by the caller, unlike the
     * fixed-purpose messages below, which receive only a Context.
     */
    fun showAppStatusMessage(
        title: String,
        message: String,
        buttonText: String
    )

    fun showAutoLoginAlreadyLoggedMessage(context: Context)

    fun showAutoLoginAlreadyVerifiedMessage(context: Context)

    fun showAutoLoginErrorMessage(context: Context)

    fun showUpdateErrorWithRetryMessage(context: Context)

    fun showResetPasswordAlreadyLoggedMessage(context: Context)

    fun showLoginAgainMessage(context: Context)

}
