/*
 * Runs a cache-or-network fetch. Subclasses say how to read the database, call the API, store the
 * API result and judge a database result empty. execute picks a policy that decides when each of
 * these runs. A DataStrategy keyed by hashCallStrategy judges cache freshness and records the time
 * of each successful API fetch. API results never reach the callback directly: they are saved,
 * then re-read through getDBData. Each path that returns normally ends with one onComplete call.
 */
package com.welriria.core.data

import android.content.Context
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.exception.DataProviderException
import com.welriria.core.data.strategy.DataStrategy
import com.welriria.core.extensions.exhaustive
import java.util.Calendar

@Deprecated(message = "[coroutines-migration] this has been deprecated in favour of the coroutines")
abstract class DataProviderRequest<Strategy : DataStrategy, Callback : DataProviderCallback<DataProviderResponse<DatabaseResponse>>, DatabaseResponse, ApiResponse>
/**
 * hashCallStrategy is the key the strategy uses to check and save this call's update time, so
 * requests built with the same key share freshness.
 */
constructor(var context: Context, private val strategy: Strategy, private val hashCallStrategy: String, var callback:Callback) {

    /**
     * Also read after each successful saveApiData, so the API paths deliver whatever this returns
     * at that point.
     */
    abstract fun getDBData(): DatabaseResponse

    @Throws(ApiException::class)
    abstract fun getApiData(): ApiResponse

    abstract fun saveApiData(response: ApiResponse)

    /**
     * In RELAXED and STRICT an empty cache result falls through to the API even when validity is
     * VALID.
     */
    abstract fun isEmpty(dbResult: DatabaseResponse?): Boolean

    @JvmOverloads
    fun execute(currentTimestamp: Long, policy: Policy = Policy.RELAXED) {
        when(policy) {
            Policy.RELAXED -> executeRelaxed(currentTimestamp)
            Policy.STRICT -> executeStrict(currentTimestamp)
            Policy.CACHE_ONLY -> executeCacheOnly()
            Policy.API_ONLY -> executeApiOnly()
        }.exhaustive
    }

    /**
     * No validity or isEmpty check: the database result is delivered as a success even when empty.
     */
    private fun executeCacheOnly() {
        val dbData = getDBData()
        callback.onSuccess(DataProviderResponse(true, dbData, DataProviderResponse.Provider.DB))
        callback.onComplete()
    }

    private fun executeApiOnly() {
        var exception: DataProviderException? = null

        var apiData: ApiResponse? = null
        try {
            apiData = getApiData()
        } catch (e: ApiException) {
            exception = makeException(e)
        }

        if (apiData != null) {
            strategy.saveDataUpdateTime(Calendar.getInstance().timeInMillis, hashCallStrategy)
            saveApiData(apiData)
            val dbData = getDBData()
            callback.onSuccess(DataProviderResponse(true, dbData, DataProviderResponse.Provider.API))
        } else {
            callback.onError(DataProviderResponse(false, null, DataProviderResponse.Provider.API, exception))
        }

        callback.onComplete()
    }

    private fun executeRelaxed(currentTimestamp: Long) {
        val validity = strategy.checkDataValidity(currentTimestamp, hashCallStrategy)

        // true when cached data was already delivered and the API result only refreshes it
        var isUpdate = false

        // Any validity other than VALID or EXPIRED skips the cache and goes straight to the API as
        // a first load.
        if (validity === DataStrategy.Validity.VALID || validity === DataStrategy.Validity.EXPIRED) {
            val dbData = getDBData()

            if (!isEmpty(dbData)) {
                callback.onSuccess(DataProviderResponse(true, dbData, DataProviderResponse.Provider.DB))

                if (validity === DataStrategy.Validity.VALID) {
                    callback.onComplete()
                    return
                }

                // Example: EXPIRED with non-empty cache gives onSuccess(DB), then the API call;
                // success gives onUpdated(API), failure gives nothing more, and onComplete follows
                // either way.
                isUpdate = validity === DataStrategy.Validity.EXPIRED
            }
        }

        var exception: DataProviderException? = null

        var apiData: ApiResponse? = null

        try {
            apiData = getApiData()
        } catch (e: ApiException) {
            exception = makeException(e)
        }

        if (apiData != null) {

            strategy.saveDataUpdateTime(Calendar.getInstance().timeInMillis, hashCallStrategy)
            saveApiData(apiData)

            val dbData = getDBData()

            val response = DataProviderResponse(true, dbData, DataProviderResponse.Provider.API)

            if (!isUpdate) {
                callback.onSuccess(response)
            } else {
                callback.onUpdated(response)
            }
        } else if (!isUpdate) {
            callback.onError(DataProviderResponse(false, null, DataProviderResponse.Provider.API, exception))
        }

        callback.onComplete()
    }

    /**
     * Unlike RELAXED, an expired cache is never shown first. It is used only as a fallback after
     * the API fails.
     */
    private fun executeStrict(currentTimestamp: Long) {
        val validity = strategy.checkDataValidity(currentTimestamp, hashCallStrategy)

        if (validity === DataStrategy.Validity.VALID) {
            val dbData = getDBData()

            if (!isEmpty(dbData)) {
                callback.onSuccess(DataProviderResponse(true, dbData, DataProviderResponse.Provider.DB))
                callback.onComplete()
                return
            }
        }

        var exception: DataProviderException? = null

        var apiData: ApiResponse? = null
        try {
            apiData = getApiData()
        } catch (e: ApiException) {
            exception = makeException(e)
        }

        if (apiData != null) {
            strategy.saveDataUpdateTime(Calendar.getInstance().timeInMillis, hashCallStrategy)
            saveApiData(apiData)

            val dbData = getDBData()
            val response = DataProviderResponse(true, dbData, DataProviderResponse.Provider.API)
            callback.onSuccess(response)
        } else if (validity === DataStrategy.Validity.EXPIRED) {
            val dbData = getDBData()
            callback.onSuccess(DataProviderResponse(true, dbData, DataProviderResponse.Provider.DB))
        } else {
            callback.onError(DataProviderResponse(false, null, DataProviderResponse.Provider.API, exception))
        }

        callback.onComplete()
    }

    /**
     * Open so subclasses can map API errors their own way; by default it delegates to
     * DataProviderExceptionFactory.
     */
    open fun makeException(exception: ApiException): DataProviderException {
        return DataProviderExceptionFactory.create(exception)
    }

    enum class Policy {
        RELAXED,
        STRICT,
        CACHE_ONLY,
        API_ONLY
    }
}
