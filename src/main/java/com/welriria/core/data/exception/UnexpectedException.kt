/*
 * The open catch-all DataProviderException; its four constructors pass the message and cause to
 * Exception unchanged.
 */
package com.welriria.core.data.exception

/**
 * A failure that none of the other data provider exceptions describes.
 */
open class UnexpectedException : DataProviderException {

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
