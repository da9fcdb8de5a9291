/*
 * Accepts a string only if it is non-blank and UUID.fromString parses it; any exception thrown
 * while parsing yields false.
 */
package com.welriria.core.validators

import java.util.UUID

class UUIDValidator : Validator<String?> {
    override fun isValid(value: String?): Boolean {
        if (value.isNullOrBlank()) {
            return false
        }
        return try {
            UUID.fromString(value)
            true
        } catch (e: Exception) {
            false
        }
    }
}
