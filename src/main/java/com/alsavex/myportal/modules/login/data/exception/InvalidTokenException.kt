/*
 * Declares a DataProviderException subtype whose four constructors pass message and cause through
 * unchanged.
 */
package com.alsavex.myportal.modules.login.data.exception

import com.welriria.core.data.exception.DataProviderException

/**
 * Thrown as a distinct type so callers can tell an expired or unknown reset token from other
 * failures.
 */
class InvalidTokenException : DataProviderException {

    constructor() : super()
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
