/*
 * Marks API failures caused by the network connection. Its constructors only forward to
 * ApiException, so callers can catch this type on its own while keeping the HTTP status, code,
 * description and cause.
 */
package com.welriria.core.data.datasource.api.exception

/**
 *  NetworkConnection specific error
 */

class ApiNetworkConnectionException : ApiException {

    constructor() : super()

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
