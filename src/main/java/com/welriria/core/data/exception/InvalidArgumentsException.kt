/*
 * An open DataProviderException for bad input, raised before any source is asked; its constructors
 * mirror Exception's.
 */
package com.welriria.core.data.exception

/**
 * The call was made with missing or invalid arguments, so no data source was asked.
 */
open class InvalidArgumentsException : DataProviderException {

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
