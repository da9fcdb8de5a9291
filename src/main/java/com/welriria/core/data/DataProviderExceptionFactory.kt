/*
 * Maps data-source exceptions from the API and Firebase layers to the data layer's own
 * DataProviderException types, so callers handle one family whatever the source.
 */
package com.welriria.core.data

import com.welriria.core.data.datasource.api.exception.ApiNetworkConnectionException
import com.welriria.core.data.datasource.api.exception.ApiNotFoundException
import com.welriria.core.data.datasource.api.exception.ApiTimeoutException
import com.welriria.core.data.datasource.api.exception.ApiTokenFatalException
import com.welriria.core.data.datasource.api.exception.ApiUnavailableException
import com.welriria.core.data.datasource.firebase.exception.FirebaseAuthenticationException
import com.welriria.core.data.datasource.firebase.exception.FirebaseStorageException
import com.welriria.core.data.exception.AuthorizationException
import com.welriria.core.data.exception.AuthorizationFirebaseException
import com.welriria.core.data.exception.DataProviderException
import com.welriria.core.data.exception.NetworkConnectionException
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.data.exception.TimeoutException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException

object DataProviderExceptionFactory {

    fun create(exception: Exception): DataProviderException {
        // Branches are tried in order and the first matching type wins, so if one listed type
        // extends another, the earlier branch decides. Both ApiUnavailableException and
        // FirebaseStorageException become UnavailableException. Any other exception, including a
        // plain Exception, becomes UnexpectedException.
        return when {
            (exception is ApiNetworkConnectionException) -> NetworkConnectionException()
            (exception is ApiTimeoutException) -> TimeoutException()
            (exception is ApiTokenFatalException) -> AuthorizationException()
            (exception is ApiUnavailableException) -> UnavailableException()
            (exception is FirebaseAuthenticationException) -> AuthorizationFirebaseException()
            (exception is FirebaseStorageException) -> UnavailableException()
            (exception is ApiNotFoundException) -> NotFoundException()
            else -> UnexpectedException()
        }
    }
}
