/*
 * Signals that the API reported a missing resource. Each constructor passes its arguments
 * unchanged to ApiException, so only the type sets it apart when callers catch errors.
 */
package com.welriria.core.data.datasource.api.exception

/**
* Not found specific error
*/

class ApiNotFoundException : ApiException {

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
