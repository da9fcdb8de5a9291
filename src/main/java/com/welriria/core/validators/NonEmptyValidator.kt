/*
 * Accepts a string only when it is non-null and not blank.
 */
package com.welriria.core.validators

@Deprecated("Use kotlin system isEmpty or isNotEmpty validators")
class NonEmptyValidator : Validator<String?> {
    override fun isValid(value: String?): Boolean = !value.isNullOrBlank()
}
