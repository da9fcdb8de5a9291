/*
 * Holds result codes the mbe API can return, so callers compare against named constants instead of
 * repeating literal values.
 */
package com.welriria.core.data.datasource.api

/**
 * Class for the most common mbe-api's ResultCodes
 */

object ApiMbeResultCodes {

    /**
     * Codes are strings rather than ints and the sequence skips some numbers, so match each one
     * exactly and not by range.
     */
    const val ERROR_CODE_BOOKING_NOT_FOUND = "701"
    const val ERROR_CODE_USER_ALREADY_EXISTS = "702"
    const val ERROR_CODE_EMAIL_REQUIRED = "703"
    const val ERROR_CODE_PASSWORD_REQUIRED = "704"
    const val ERROR_CODE_USER_NOT_FOUND = "705"
    const val ERROR_CODE_ACCOUNT_ALREADY_EXISTS = "706"
    const val ERROR_CODE_ACCOUNT_NOT_VERIFIED = "707"
    const val ERROR_CODE_WEAK_PASSWORD = "709"
    const val ERROR_CODE_CUSTOMER_NOT_FOUND = "714"

}
