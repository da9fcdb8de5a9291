/*
 * Validator that rejects every value, whatever its type or content.
 */
package com.welriria.core.validators

class AlwaysFalseValidator<T> : Validator<T> {

    override fun isValid(value: T): Boolean {
        return false
    }
}
