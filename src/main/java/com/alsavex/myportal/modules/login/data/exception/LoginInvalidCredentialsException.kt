/*
 * A DataProviderException subtype for this login case; each of the four constructors hands message
 * and cause straight to the superclass.
 */
package com.alsavex.myportal.modules.login.data.exception

import com.welriria.core.data.exception.DataProviderException

class LoginInvalidCredentialsException : DataProviderException {

    constructor() : super()
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
