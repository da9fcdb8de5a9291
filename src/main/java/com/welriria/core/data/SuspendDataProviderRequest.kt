/*
 * Serves data from a local database cache and refreshes it from an API, choosing between cache,
 * network or both by a policy and by a DataStrategy validity check keyed by hashCallStrategy.
 * Subclasses supply the hooks that fetch API data, read and save the database, and judge
 * emptiness. execute routes each call to a policy-specific path. Every path that reaches the
 * network goes through updateFromApi, which records the update time, saves the response and
 * rereads the database, so callers always receive DatabaseResponse rather than ApiResponse.
 */
package com.welriria.core.data

import android.content.Context
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrUnavailableResult
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.exception.DataProviderException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.strategy.DataStrategy
import com.welriria.core.data.strategy.DataStrategy.Validity
import com.welriria.core.log.SundioLog
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch

abstract class SuspendDataProviderRequest <Strategy : DataStrategy, DatabaseResponse, ApiResponse>(var context: Context, private val strategy: Strategy, private val hashCallStrategy: String) {

    /**
     * A null return and a thrown ApiException both make updateFromApi return an Error; only the
     * thrown case carries a mapped cause from makeException.
     */
    @Throws(ApiException::class)
    abstract suspend fun getApiData(): ApiResponse?

    abstract suspend fun getDBData(): DatabaseResponse

    abstract suspend fun saveApiData(response: ApiResponse)

    /**
     * A true result makes the VALID path, and the RELAXED EXPIRED path, go to the API instead of
     * serving the empty cache.
     */
    abstract suspend fun isEmpty(dbResult: DatabaseResponse): Boolean

    suspend fun execute(currentTimestamp: Long, policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED): Result<DatabaseResponse> {
        return when (policy) {
            DataProviderRequest.Policy.RELAXED -> executeRelaxed(currentTimestamp)
            DataProviderRequest.Policy.STRICT -> executeStrict(currentTimestamp)
            DataProviderRequest.Policy.CACHE_ONLY -> executeCacheOnly()
            DataProviderRequest.Policy.API_ONLY -> executeApiOnly()
        }
    }

    /**
     * Open so subclasses can map ApiExceptions to their own DataProviderException types.
     */
    protected open fun makeException(exception: ApiException): DataProviderException {
        return DataProviderExceptionFactory.create(exception)
    }

    private suspend fun executeCacheOnly(): Result<DatabaseResponse> {
        return toSuccessOrUnavailableResult(getDBData())
    }

    private suspend fun executeApiOnly(): Result<DatabaseResponse> {
        return updateFromApi()
    }

    private suspend fun executeRelaxed(currentTimestamp: Long): Result<DatabaseResponse> {
        // For example, EXPIRED with a non-empty cache returns the cached rows at once and
        // refreshes in the background, while an empty cache waits for the API.
        when (getDataValidity(currentTimestamp)) {
            Validity.VALID -> {
                val dbData: DatabaseResponse = getDBData()
                if (isEmpty(dbData)) {
                    return updateFromApi()
                }
                return toSuccessOrUnavailableResult(dbData)
            }
            Validity.EXPIRED -> {
                val dbData: DatabaseResponse = getDBData()
                if (isEmpty(dbData)) {
                    return updateFromApi()
                }
                // Serve the cached data while it is refreshed in the background
                updateFromApiInBackground()
                return toSuccessOrUnavailableResult(dbData)
            }
            Validity.UNAVAILABLE -> return updateFromApi()
        }
    }

    private suspend fun executeStrict(currentTimestamp: Long): Result<DatabaseResponse> {
        when (getDataValidity(currentTimestamp)) {
            Validity.VALID -> {
                val dbData: DatabaseResponse = getDBData()
                if (isEmpty(dbData)) {
                    return updateFromApi()
                }
                return toSuccessOrUnavailableResult(dbData)
            }
            // STRICT waits for fresh data here and falls back to the possibly stale cache only
            // when the API call yields an Error.
            Validity.EXPIRED -> {
                val result: Result<DatabaseResponse> = updateFromApi()
                if (result is Result.Error) {
                    return toSuccessOrUnavailableResult(getDBData())
                }
                return result
            }
            Validity.UNAVAILABLE -> return updateFromApi()
        }
    }

    /**
     * Returns as soon as the coroutine is launched. The new scope keeps the caller's dispatcher
     * and other context elements but has no parent Job, so nothing awaits its result.
     */
    private suspend fun updateFromApiInBackground() {
        // The refresh runs outside the caller's job so it can finish even if the caller's
        // scope is cancelled after the cached data is returned.
        CoroutineScope(currentCoroutineContext().minusKey(Job)).launch {
            // Detached from the caller, so a failure is logged here instead of reaching its catch.
            try {
                updateFromApi()
            } catch (e: Exception) {
                SundioLog.e("SuspendDataProviderRequest", e, true)
            }
        }
    }

    /**
     * Validity depends on the update time the strategy stores under hashCallStrategy, which
     * updateFromApi writes after each successful fetch.
     */
    private fun getDataValidity(currentTimestamp: Long): Validity {
        return strategy.checkDataValidity(currentTimestamp, hashCallStrategy)
    }

    /**
     * A null exception means getApiData returned null without throwing, so a generic
     * UnavailableException is used.
     */
    private fun toUnavailableResult(exception: DataProviderException?): Result<DatabaseResponse> {
        return Result.Error(exception ?: UnavailableException())
    }

    suspend fun updateFromApi(): Result<DatabaseResponse> {
        var exception: DataProviderException? = null
        val apiData: ApiResponse? = try {
            getApiData()
        } catch (e: ApiException) {
            exception = makeException(e)
            null
        }
        if (apiData == null) {
            return toUnavailableResult(exception)
        }
        // The stored time comes from the device clock, not from the currentTimestamp passed to
        // execute.
        strategy.saveDataUpdateTime(Calendar.getInstance().timeInMillis, hashCallStrategy)
        saveApiData(apiData)
        // Rereading the database makes the result reflect what saveApiData actually stored, in the
        // cached form.
        val response: DatabaseResponse? = getDBData()
        return toSuccessOrUnavailableResult(response)
    }
}
