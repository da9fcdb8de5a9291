/*
 * A DataProviderException; FilesDownloadManager wraps every I/O failure other than a timeout or a
 * disk failure in it.
 */
package com.welriria.core.data.exception

/**
 * No network connection could be made to the data source.
 */
open class NetworkConnectionException : DataProviderException {

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
