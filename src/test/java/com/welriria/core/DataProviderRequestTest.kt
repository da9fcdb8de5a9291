/*
 * Tests the cache-then-network flow of SuspendDataProviderRequest with a DataStrategy of 10 minute
 * expiry and 60 minute fatal expiry. A small request subclass keeps its "database" in a field and
 * takes its API answer from a swappable lambda that counts calls. The strategy stores the time of
 * each save under a call hash. Tests backdate that time to put the data in each validity band,
 * then check which source execute used and what Result it returned.
 */
package com.welriria.core

import android.content.Context
import com.welriria.core.classes.Result
import com.welriria.core.data.DataProviderRequest.Policy
import com.welriria.core.data.SuspendDataProviderRequest
import com.welriria.core.data.datasource.api.exception.ApiException
import com.welriria.core.data.datasource.api.exception.ApiNetworkConnectionException
import com.welriria.core.data.exception.NetworkConnectionException
import com.welriria.core.data.strategy.DataStrategy
import com.welriria.core.data.strategy.DataStrategy.Validity
import com.welriria.core.data.strategy.DataStrategyHelper
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataProviderRequestTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * With these limits, data saved under 10 minutes ago is VALID, data up to 60 minutes old is
     * EXPIRED, and older data is UNAVAILABLE. The first test traces this with 5, 30 and 90
     * minutes.
     */
    private val strategy = DataStrategy(context, expirationTimeInMinutes = 10, fatalExpirationTimeInMinutes = 60)
    /**
     * The hash keys the stored update time, so a hash built for another user has no time stored.
     */
    private val hash = DataStrategyHelper.makeCallHashCode("bookings", "user@example.com")
    private val minute = 60_000L

    /** A request over an in-memory database and an API that answers from `api`. */
    private inner class BookingsRequest : SuspendDataProviderRequest<DataStrategy, List<String>, List<String>>(context, strategy, hash) {
        var database = emptyList<String>()
        /**
         * By default the API fails as it would with no network, so a test must set api to get
         * data.
         */
        var api: () -> List<String> = { throw ApiNetworkConnectionException() }
        var apiCalls = 0

        /**
         * apiCalls counts only calls that return, because also runs only after api() succeeds.
         */
        override suspend fun getApiData(): List<String> = api().also { apiCalls++ }
        override suspend fun getDBData() = database
        override suspend fun saveApiData(response: List<String>) { database = response }
        override suspend fun isEmpty(dbResult: List<String>) = dbResult.isEmpty()
    }

    /**
     * Backdates the stored update time by the given minutes, as if a save had happened then.
     */
    private fun storedMinutesAgo(minutes: Long) = strategy.saveDataUpdateTime(now() - minutes * minute, hash)
    private fun now() = Calendar.getInstance().timeInMillis

    @Test
    fun strategyAgesTheStoredData() {
        // With nothing stored yet for this hash, the data reads as UNAVAILABLE.
        assertEquals(Validity.UNAVAILABLE, strategy.checkDataValidity(now(), hash))
        storedMinutesAgo(5)
        assertEquals(Validity.VALID, strategy.checkDataValidity(now(), hash))
        storedMinutesAgo(30)
        assertEquals(Validity.EXPIRED, strategy.checkDataValidity(now(), hash))
        storedMinutesAgo(90)
        assertEquals(Validity.UNAVAILABLE, strategy.checkDataValidity(now(), hash))
        // another call keeps its own time
        assertEquals(Validity.UNAVAILABLE, strategy.checkDataValidity(now(), DataStrategyHelper.makeCallHashCode("bookings", "other@example.com")))
    }

    @Test
    fun fetchesOnceThenServesTheValidCache() = runBlocking {
        val request = BookingsRequest().apply { api = { listOf("B-1", "B-2") } }

        // UNAVAILABLE data makes execute call the API, save its answer and store the time, so the
        // next check reads VALID.
        assertEquals(Result.Success(listOf("B-1", "B-2")), request.execute(now()))
        assertEquals(Validity.VALID, strategy.checkDataValidity(now(), hash))
        request.api = { listOf("B-3") }
        // With the data VALID, the changed API is not called and the saved list comes back.
        assertEquals(Result.Success(listOf("B-1", "B-2")), request.execute(now()))
        assertEquals(1, request.apiCalls)
    }

    @Test
    fun expiredDataFallsBackToTheCacheWhenTheApiFails() = runBlocking {
        val request = BookingsRequest().apply { database = listOf("B-1") }
        storedMinutesAgo(30)

        // STRICT asks the API first, RELAXED serves the cache and refreshes behind it
        assertEquals(Result.Success(listOf("B-1")), request.execute(now(), Policy.STRICT))
        // The STRICT call above got the default network failure from the API and fell back to the
        // expired cache. From here on the API has fresh data for the RELAXED call.
        request.api = { listOf("B-1", "B-2") }
        assertEquals(Result.Success(listOf("B-1")), request.execute(now(), Policy.RELAXED))
        // the cache comes back before the refresh has run; the refresh follows
        assertEquals(0, request.apiCalls)
        // The refresh has run by the time yield returns, so it must run as a coroutine on this
        // same runBlocking loop.
        yield()
        assertEquals(listOf("B-1", "B-2"), request.database)
        assertEquals(Validity.VALID, strategy.checkDataValidity(now(), hash))
    }

    @Test
    fun withNoCacheTheApiFailureIsTheResult() = runBlocking {
        val request = BookingsRequest()

        // With no cache, both calls fail, and the API's network exception reaches the caller as
        // NetworkConnectionException.
        assertEquals(Result.Error(NetworkConnectionException()).javaClass, request.execute(now()).javaClass)
        assertEquals(NetworkConnectionException::class, (request.execute(now()) as Result.Error).exception::class)
        request.api = { throw ApiException(500, "server", null) }
        // CACHE_ONLY returns the empty database as success, even with no stored time and an API
        // that throws.
        assertEquals(Result.Success(emptyList<String>()), request.execute(now(), Policy.CACHE_ONLY))
    }
}
