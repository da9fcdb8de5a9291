/*
 * An open exception for failed Firebase sign-in that sits outside the DataProviderException
 * family; its four constructors mirror Exception's.
 */
package com.welriria.core.data.datasource.firebase.exception

/**
 * Firebase authentication of the app's user failed.
 */
open class FirebaseAuthenticationException : Exception {

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
