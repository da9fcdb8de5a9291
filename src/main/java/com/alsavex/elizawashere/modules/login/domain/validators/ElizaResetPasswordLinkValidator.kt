/*
 * Checks whether a Uri is a set-password link by matching its scheme, host and first two path
 * segments against fixed patterns. The host pattern depends on the environment flag passed to the
 * constructor.
 */
package com.alsavex.elizawashere.modules.login.domain.validators

import android.net.Uri
import com.welriria.core.validators.Validator

class ElizaResetPasswordLinkValidator(
        private val useProductionEnvironment: Boolean
) : Validator<Uri> {

    companion object {
        private val SCHEME_PATTERN = "https|http".toRegex()
        // Production hosts
        private val HOST_PATTERN = "www\\.travelsite-(nl|be|dk)\\.example".toRegex()
        //uat hosts
        private val HOST_PATTERN_ACPT = "acpt\\.www\\.travelsite-(nl|be|dk)\\.example".toRegex()

        /**
         * The two segment patterns are checked on their own, so a Danish first segment paired with
         * a Dutch second segment, such as min-eliza/wachtwoord-instellen, also passes.
         */
        private val MY_ELIZA_PATH_PATTERN = "(mijn-eliza|min-eliza)".toRegex()
        private val SET_PASSWORD_PATH_PATTERN = "(wachtwoord-instellen|indstil-adgangskode)".toRegex()
    }

    /**
     * A missing scheme, host or segment makes the result false.
     */
    override fun isValid(value: Uri): Boolean {
        val hostPattern = if (useProductionEnvironment) HOST_PATTERN else HOST_PATTERN_ACPT
        val isSchemeValid = value?.scheme?.matches(SCHEME_PATTERN) ?: false
        val isHostValid = value?.host?.matches(hostPattern) ?: false
        val isMyElizaPathValid = value?.pathSegments?.getOrNull(0)?.matches(MY_ELIZA_PATH_PATTERN) ?: false
        val isSetPasswordPathValid = value?.pathSegments?.getOrNull(1)?.matches(SET_PASSWORD_PATH_PATTERN) ?: false
        return isSchemeValid && isHostValid && isMyElizaPathValid && isSetPasswordPathValid
    }

}
