/*
 * The open root that the other data provider failures extend; each constructor passes its message
 * and cause straight to Exception.
 */
package com.welriria.core.data.exception

/**
 * Base of every failure a data provider reports, so callers only handle this family of
 * exceptions whatever data source failed.
 */
open class DataProviderException : Exception {

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
