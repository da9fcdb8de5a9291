/*
 * A DataProviderException, unrelated to java.util.concurrent's TimeoutException;
 * FilesDownloadManager wraps a SocketTimeoutException in it.
 */
package com.welriria.core.data.exception

/**
 * The data source did not answer in time.
 */
open class TimeoutException : DataProviderException {

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
