/*
 * Screen contract for a password reset: it supplies the new password, shows loading and button
 * state, and receives success, with or without auto-login, or an error.
 */
package com.alsavex.myportal.modules.login.presentation.views

import net.grandcentrix.thirtyinch.TiView

interface ResetPasswordView: TiView {
    fun getPasswordText(): String
    fun resetPasswordSuccessWithAutoLogin()
    fun resetPasswordSuccessWithoutAutoLogin()
    fun resetPasswordError(exception: Exception?)
    fun showResetPasswordLoading()
    fun hideResetPasswordLoading()
    fun enableResetPasswordButton(enabled: Boolean)
}
