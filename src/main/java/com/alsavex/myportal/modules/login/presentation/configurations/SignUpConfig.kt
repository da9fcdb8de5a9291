/*
 * Declares a single switch an implementer supplies: whether the sign-up toolbar shows a logo.
 */
package com.alsavex.myportal.modules.login.presentation.configurations

interface SignUpConfig{

    fun showToolbarLogo(): Boolean
}
