/*
 * Serves data from a local database, using the strategy's validity check to choose between
 * returning stored rows, refreshing them from an API whose address comes from Firebase storage, or
 * both. Subclasses supply the URL lookup, API fetch, save, read and emptiness check, and this
 * class sets their order. An update gets the Firebase URL, calls the API, records the update time
 * under the hash key, saves the response and then rereads the database, so callers receive what
 * was stored rather than the raw response. Expired data is returned at once while a detached
 * coroutine refreshes it.
 */
package com.welriria.core.data

import android.content.Context
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrUnavailableResult
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.datasource.firebase.FirebaseManager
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

/**
 * The strategy stores and checks this request's update time under hashCallStrategy, so requests
 * that use the same key share one freshness record.
 */
abstract class SuspendDataProviderRequestWithFirebase<Strategy : DataStrategy, DatabaseResponse, ApiResponse>(
    var context: Context,
    private val strategy: Strategy,
    private val hashCallStrategy: String,
) {

    suspend fun execute(
        currentTimestamp: Long,
    ): Result<DatabaseResponse> {
        return executeRelaxed(currentTimestamp)
    }

    protected open fun makeException(exception: Exception): DataProviderException {
        return DataProviderExceptionFactory.create(exception)
    }

    abstract suspend fun getFirebaseUrl(): Result<FirebaseManager.StorageUriResponse>

    @Throws(ApiException::class)
    abstract suspend fun getApiData(firebaseUrl: String): ApiResponse?

    abstract suspend fun saveApiData(response: ApiResponse)

    abstract suspend fun getDBData(): DatabaseResponse?

    abstract suspend fun isEmpty(dbResult: DatabaseResponse?): Boolean

    private suspend fun executeRelaxed(
        currentTimestamp: Long,
    ): Result<DatabaseResponse> {
        return when (getDataValidity(currentTimestamp)) {
            Validity.VALID -> {
                val dbResult = getDBData()
                // An empty store is handled like unavailable data even when the strategy reports
                // it valid, so the caller waits for the API.
                if (isEmpty(dbResult)) {
                    updateFromApi()
                } else {
                    dbResult.toSuccessOrUnavailableResult()
                }
            }

            Validity.EXPIRED -> {
                val dbResult = getDBData()

                if (isEmpty(dbResult)) {
                    updateFromApi()
                } else {
                    // The stale rows are returned straight away, and the launched refresh only
                    // affects later calls.
                    updateFromApiInBackground()
                    dbResult.toSuccessOrUnavailableResult()
                }
            }

            Validity.UNAVAILABLE -> updateFromApi()
        }
    }

    // Refreshes the stored data without making the caller wait or cancelling with it
    private suspend fun updateFromApiInBackground() {
        // minusKey(Job) keeps the caller's dispatcher and other context elements but leaves the
        // new coroutine without a parent job.
        CoroutineScope(currentCoroutineContext().minusKey(Job)).launch {
            // Detached from the caller, so a failure is logged here instead of reaching its catch.
            try {
                updateFromApi()
            } catch (e: Exception) {
                SundioLog.e("SuspendDataProviderRequestWithFirebase", e, true)
            }
        }
    }

    internal suspend fun updateFromApi(): Result<DatabaseResponse> {
        when (val urlResult = getFirebaseUrl()) {
            is Result.Success -> {
                val url = urlResult.data
                // Only ApiException is caught here, and it stays null if the API returns null
                // without throwing, in which case a plain UnavailableException is used.
                var exception: DataProviderException? = null
                val response = try {
                    getApiData(url.uri.toString())
                } catch (e: ApiException) {
                    exception = makeException(e)
                    null
                }

                return if (response == null) {
                    exception.toUnavailableResult()
                } else {
                    // The update time comes from the device clock, not from the currentTimestamp
                    // that was passed to execute.
                    strategy.saveDataUpdateTime(
                        Calendar.getInstance().timeInMillis,
                        hashCallStrategy
                    )
                    saveApiData(response)
                    getDBData().toSuccessOrUnavailableResult()
                }
            }
            is Result.Error -> {
                // An Error from the URL lookup is passed back unchanged, and the API is not
                // called.
                @Suppress("UNCHECKED_CAST")
                return urlResult as Result<DatabaseResponse>
            }
        }
    }

    private fun getDataValidity(currentTimestamp: Long): Validity {
        return strategy.checkDataValidity(currentTimestamp, hashCallStrategy)
    }

    private fun DataProviderException?.toUnavailableResult(): Result<DatabaseResponse> {
        return Result.Error(this ?: UnavailableException())
    }
}
