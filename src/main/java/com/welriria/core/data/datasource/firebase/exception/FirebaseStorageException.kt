/*
 * An open exception for failed reads from Firebase storage; it is not a DataProviderException, and
 * its constructors mirror Exception's.
 */
package com.welriria.core.data.datasource.firebase.exception

/**
 * A file could not be read from Firebase storage.
 */
open class FirebaseStorageException : Exception {

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
