/*
 * Accepts a non-null string only if the whole of it fits one email regex built from the local,
 * at-sign, domain and extension parts below.
 */
package com.welriria.core.validators

class EmailValidator : Validator<String?> {

    companion object {
        private const val LOCAL_PART = "([A-Z0-9a-z_%+-]\\.?)+"
        private const val DOMAIN_PART = "([A-Za-z0-9-]\\.?)*[A-Za-z0-9-]"
        private const val EXTENSION_PART = "\\.[A-Za-z]{2,20}"
        private const val EMAIL_SEPARATOR_PART = "@"
        private val EMAIL_ADDRESS_REGEX = """$LOCAL_PART$EMAIL_SEPARATOR_PART$DOMAIN_PART$EXTENSION_PART""".toRegex()
    }

    override fun isValid(value: String?): Boolean {
        return value?.matches(EMAIL_ADDRESS_REGEX) ?: false
    }
}
