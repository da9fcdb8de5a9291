/*
 * Makes the sign-up screen hide its toolbar logo by implementing SignUpConfig.
 */
package com.alsavex.elizawashere.modules.login.presentation.configurations

import com.alsavex.myportal.modules.login.presentation.configurations.SignUpConfig

class ElizaSignUpConfig : SignUpConfig {

    override fun showToolbarLogo(): Boolean = false

}
