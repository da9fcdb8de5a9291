/*
 * Wraps a flat map of string settings and exposes typed reads of its keys.
 */
package com.alsavex.myportal.modules.login.presentation.configurations

class LoginConfigurationsAdapter(val configurations: Map<String, String>) {

    companion object {
        private const val SIGN_UP_ENABLED = "identity.signUp.enabled"
    }

    fun getSignUpEnabled(): Boolean {
        // A missing key yields false. A present value goes through String.toBoolean, so only
        // "true" in any letter case gives true; "yes" or "1" give false.
        return configurations[SIGN_UP_ENABLED]?.toBoolean() ?: false
    }
}
