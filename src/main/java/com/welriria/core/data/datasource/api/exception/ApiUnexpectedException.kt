package com.welriria.core.data.datasource.api.exception

/**
 * This represents a not predefined exception and should be private to the data source
 */

class ApiUnexpectedException : ApiException {

    /**
     * This mirrors every ApiException constructor, so any unmapped failure can be wrapped together
     * with its original cause.
     */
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
