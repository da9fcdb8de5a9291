/*
 * Wraps the core DataProviderExceptionFactory, turning an ApiException with code "714" into
 * UserNotFoundException and otherwise returning the generic conversion unchanged.
 */
package com.alsavex.myportal.modules.users.data

import com.alsavex.myportal.modules.users.data.exception.UserNotFoundException
import com.welriria.core.data.DataProviderExceptionFactory
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.exception.DataProviderException

object UsersDataProviderExceptionFactory {

    private val dataProviderExceptionFactory: DataProviderExceptionFactory = DataProviderExceptionFactory

    fun create(exception: Exception): DataProviderException {
        // The generic conversion always runs first; the labelled let lets the special case return
        // early from the lambda rather than from create.
        return dataProviderExceptionFactory.create(exception)
            .let generic@{

                if (exception is ApiException) {
                    // A null code skips the check and keeps the generic exception.
                    exception.code?.let { code ->

                        val isUserNotFound = code.isNotBlank() && "714" == exception.code
                        if (isUserNotFound) {
                            return@generic UserNotFoundException()
                        }
                    }
                }

                return@generic it
            }
    }
}
