/*
 * Declares a single switch an implementer supplies: whether the forgot-password toolbar shows a
 * logo.
 */
package com.alsavex.myportal.modules.login.presentation.configurations

interface ForgotPasswordConfig{

    fun showToolbarLogo(): Boolean
}
