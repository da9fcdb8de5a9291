/*
 * A DataProviderException subtype that callers can catch apart from other data errors; each
 * constructor forwards its arguments unchanged.
 */
package com.alsavex.myportal.modules.login.data.exception

import com.welriria.core.data.exception.DataProviderException

class LoginBlockedIPException : DataProviderException {

    constructor() : super()
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
