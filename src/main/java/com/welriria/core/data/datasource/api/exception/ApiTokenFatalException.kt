package com.welriria.core.data.datasource.api.exception

/**
 * Note: conceptually, every access-token related error code is a learning experience
 * Additionally, there may be different situations:
 *
 * - Easy-peasy situation where you have just to refresh your token
 * - Weird timing scenarios where you have to wait for new token
 * - Apocalyptic scenarios where you get a fatal invalid token and all you can do is always sign out your user
 * ...and fatal invalid token doesn't always have the incorrect client-secret as an excuse,
 * it can be an incorrect combination of app-id+app-version+incorrect client-secret, so you'll
 * never know, in case the error code is only one.
 * So check your logs carefully to decide if you want to differentiate different error codes and
 * implement different reactions (maybe not sufficient in those situations you don't know exactly).
 * And be merciful to the user.
 */

class ApiTokenFatalException : ApiException {

    /**
     * This is kept as a separate type from ApiInvalidTokenException, so callers can react to a
     * fatal token error differently from one a refresh can fix.
     */
    constructor() : super()

    /**
     * The server code is kept, because per the note above one code may cover several fatal causes,
     * and the code alone may not show which.
     */
    constructor(httpStatus: Int, code: String?, description: String?, cause: Throwable?)
            : super(httpStatus, code, description, cause)

    constructor(httpStatus: Int, code: String?, cause: Throwable?)
            : super(httpStatus, code, cause)

    constructor(httpStatus: Int, cause: Throwable?)
            : super(httpStatus, cause)

    constructor(message: String?, cause: Throwable?)
            : super(message, cause)

    constructor(cause: Throwable?)
            : super(cause)

}
