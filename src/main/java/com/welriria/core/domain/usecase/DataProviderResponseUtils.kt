package com.welriria.core.domain.usecase

import com.welriria.core.data.DataProviderResponse
import com.welriria.core.data.exception.UnexpectedException

/**
 * Reads the outcome of a callback-style DataProviderResponse for the thread-based use cases.
 */
@Deprecated(message = "[coroutines-migration] this has been deprecated in favour of the coroutines")
object DataProviderResponseUtils {

    /**
     * A missing response is not a success; the data itself may still be null.
     */
    @JvmStatic
    fun isSuccess(response: DataProviderResponse<*>?): Boolean = response?.isSuccessful ?: false

    /**
     * The response's exception, or UnexpectedException when it carries none.
     */
    @JvmStatic
    fun getException(response: DataProviderResponse<*>?): Exception =
        response?.exception ?: UnexpectedException()
}
