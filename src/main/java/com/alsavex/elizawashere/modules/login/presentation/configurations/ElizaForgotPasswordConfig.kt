/*
 * Makes the forgot-password screen hide its toolbar logo by implementing ForgotPasswordConfig.
 */
package com.alsavex.elizawashere.modules.login.presentation.configurations

import com.alsavex.myportal.modules.login.presentation.configurations.ForgotPasswordConfig

class ElizaForgotPasswordConfig : ForgotPasswordConfig {

    override fun showToolbarLogo(): Boolean = false

}
