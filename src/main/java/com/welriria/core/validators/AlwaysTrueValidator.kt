/*
 * Validator that accepts every value, whatever its type or content.
 */
package com.welriria.core.validators

class AlwaysTrueValidator<T> : Validator<T> {

    override fun isValid(value: T): Boolean {
        return true
    }
}
