/*
 * An open DataProviderException for failed Firebase sign-in, unlike
 * FirebaseAuthenticationException, which extends Exception directly.
 */
package com.welriria.core.data.exception

/**
 * Signing in to Firebase failed, so Firebase data could not be read.
 */
open class AuthorizationFirebaseException : DataProviderException {

    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
