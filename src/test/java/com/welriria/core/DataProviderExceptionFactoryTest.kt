/*
 * Checks that DataProviderExceptionFactory.create turns each data-source exception into the
 * exception type that callers of a data provider see. The pairs are listed in one table and
 * checked in a loop, with the source's simple class name as the assertion message so a failing row
 * is named.
 */
package com.welriria.core

import com.welriria.core.data.DataProviderExceptionFactory
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.datasource.api.exception.ApiInvalidTokenException
import com.welriria.core.data.datasource.api.exception.ApiNetworkConnectionException
import com.welriria.core.data.datasource.api.exception.ApiNotFoundException
import com.welriria.core.data.datasource.api.exception.ApiTimeoutException
import com.welriria.core.data.datasource.api.exception.ApiTokenFatalException
import com.welriria.core.data.datasource.api.exception.ApiUnavailableException
import com.welriria.core.data.datasource.firebase.exception.FirebaseAuthenticationException
import com.welriria.core.data.datasource.firebase.exception.FirebaseStorageException
import com.welriria.core.data.exception.AuthorizationException
import com.welriria.core.data.exception.AuthorizationFirebaseException
import com.welriria.core.data.exception.NetworkConnectionException
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.data.exception.TimeoutException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException
import org.junit.Assert.assertEquals
import org.junit.Test

class DataProviderExceptionFactoryTest {

    @Test
    fun mapsEachDataSourceFailureToTheProvidersException() {
        // Firebase storage failures map to the same UnavailableException as an unavailable API, so
        // callers treat both alike.
        val expected = listOf(
            ApiNetworkConnectionException() to NetworkConnectionException::class,
            ApiTimeoutException() to TimeoutException::class,
            ApiTokenFatalException() to AuthorizationException::class,
            ApiUnavailableException() to UnavailableException::class,
            ApiNotFoundException(404, null) to NotFoundException::class,
            FirebaseAuthenticationException() to AuthorizationFirebaseException::class,
            FirebaseStorageException() to UnavailableException::class,
            // neither a refreshable token error nor a plain API error has a mapping of its own
            ApiInvalidTokenException() to UnexpectedException::class,
            ApiException(500, "server", null) to UnexpectedException::class,
            IllegalStateException() to UnexpectedException::class,
        )
        // Only the class of the created exception is compared, not its message or cause. Any
        // source without a mapping of its own, as IllegalStateException shows, must come back as
        // UnexpectedException.
        expected.forEach { (source, mapped) ->
            assertEquals(source.javaClass.simpleName, mapped, DataProviderExceptionFactory.create(source)::class)
        }
    }
}
