/*
 * Carries one result to a DataProviderCallback: a success flag, the data, which source produced it
 * and, on failure, the mapped exception.
 */
package com.welriria.core.data

import com.welriria.core.data.exception.DataProviderException

@Deprecated(message = "[coroutines-migration] this has been deprecated in favour of the coroutines")
class DataProviderResponse<T> @JvmOverloads constructor(val isSuccessful: Boolean = true, val data: T? = null, val provider: Provider? = null, val exception: DataProviderException? = null) {

    enum class Provider {
        API,
        DB,
        FIREBASE
    }
}
