/*
 * An open DataProviderException for a rejected session or token, passing Exception's four
 * constructors straight through.
 */
package com.welriria.core.data.exception

/**
 * The server no longer accepts the user's session or token; the user has to sign in again.
 */
open class AuthorizationException : DataProviderException {

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
