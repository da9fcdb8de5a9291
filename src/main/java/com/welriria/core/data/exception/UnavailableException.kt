/*
 * An open DataProviderException for data that neither the server nor the cache can supply; its
 * constructors mirror Exception's.
 */
package com.welriria.core.data.exception

/**
 * The data could be read neither from the server nor from the local cache.
 */
open class UnavailableException : DataProviderException {

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
