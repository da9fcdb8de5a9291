/*
 * Single-method contract that every validator here implements to accept or reject a value.
 */
package com.welriria.core.validators

interface Validator<T> {
    fun isValid(value: T): Boolean
}
