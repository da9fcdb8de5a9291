/*
 * Accepts only non-null, non-empty strings of ASCII digits: "007" passes, while "-1" and "1.5"
 * fail.
 */
package com.welriria.core.validators

class NumberValidator : Validator<String?> {

    companion object {
        private val NUMBER_REGEX = """^[0-9]+$""".toRegex()
    }

    override fun isValid(value: String?): Boolean {
        return value?.matches(NUMBER_REGEX) ?: false
    }
}
