/*
 * Callback interface for a data request; DataProviderRequest calls onSuccess, onUpdated or
 * onError, then onComplete last.
 */
package com.welriria.core.data

@Deprecated(message = "[coroutines-migration] this has been deprecated in favour of the coroutines")
interface DataProviderCallback<Response> {

    fun onSuccess(response: Response)

    fun onUpdated(response: Response)

    fun onError(response: Response)

    fun onComplete()
}
