/*
 * Represents an API call that timed out. It adds no fields or logic, and every constructor
 * delegates to the matching ApiException one with the status, code, description, message or cause.
 */
package com.welriria.core.data.datasource.api.exception

/**
* Timeout specific error
*/

class ApiTimeoutException : ApiException {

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
