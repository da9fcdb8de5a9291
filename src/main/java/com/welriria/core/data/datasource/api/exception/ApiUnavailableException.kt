/*
 * Represents a fatal server-side failure where the service is unavailable. All six constructors
 * forward straight to ApiException, so handlers tell this case apart by type alone and not by
 * extra fields.
 */
package com.welriria.core.data.datasource.api.exception

/**
 * Fatal server-side error -> service unavailable
 */

class ApiUnavailableException : ApiException {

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
