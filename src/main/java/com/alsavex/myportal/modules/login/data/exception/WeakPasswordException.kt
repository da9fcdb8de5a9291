/*
 * Declares a DataProviderException subtype whose four constructors forward the message and cause
 * combinations unchanged.
 */
package com.alsavex.myportal.modules.login.data.exception

import com.welriria.core.data.exception.DataProviderException

/**
 * Thrown as a distinct type so callers can tell a password that misses the requirements from other
 * failures.
 */
class WeakPasswordException : DataProviderException {

    constructor() : super()
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
