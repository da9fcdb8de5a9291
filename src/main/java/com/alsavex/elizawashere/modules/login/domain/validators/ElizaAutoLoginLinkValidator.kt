/*
 * Checks whether a Uri is an auto-login link by requiring its scheme, host and first path segment
 * to match fixed patterns. The constructor's environment flag decides which host pattern applies.
 */
package com.alsavex.elizawashere.modules.login.domain.validators

import android.net.Uri
import com.welriria.core.validators.Validator

class ElizaAutoLoginLinkValidator(
        private val useProductionEnvironment: Boolean
) : Validator<Uri> {

    companion object {
        private val SCHEME_PATTERN = "https|http".toRegex()
        // Production hosts
        private val HOST_PATTERN = "www\\.travelsite-(nl|be|dk)\\.example".toRegex()
        //uat hosts
        private val HOST_PATTERN_ACPT = "acpt\\.www\\.travelsite-(nl|be|dk)\\.example".toRegex()

        /**
         * matches() needs the whole segment to equal login, so a first segment of login-help
         * fails, and later segments are never checked.
         */
        private val LOGIN_PATH_PATTERN = "login".toRegex()
    }

    /**
     * A null scheme, host or path makes the result false.
     */
    override fun isValid(value: Uri): Boolean {
        val hostPattern = if (useProductionEnvironment) HOST_PATTERN else HOST_PATTERN_ACPT
        val isSchemeValid = value?.scheme?.matches(SCHEME_PATTERN) ?: false
        val isHostValid = value?.host?.matches(hostPattern) ?: false
        val isPathValid = value?.pathSegments?.getOrNull(0)?.matches(LOGIN_PATH_PATTERN) ?: false
        return isSchemeValid && isHostValid && isPathValid
    }

}
