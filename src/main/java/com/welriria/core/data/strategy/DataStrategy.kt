/*
 * Records and judges the age of cached data for each call. After storing a call's data, a caller
 * records the time with saveDataUpdateTime, then later passes the current time and the same hash
 * to checkDataValidity. Both read and write through DataStrategyHelper, so strategies built with
 * different thresholds share the stored times.
 */
package com.welriria.core.data.strategy

import android.content.Context
import com.welriria.core.utils.DateUtils

/**
 * Decides from the time a call's data was last stored whether the cached copy can be used.
 * Younger than expirationTimeInMinutes it is VALID; from then until fatalExpirationTimeInMinutes it
 * is EXPIRED (usable, but to be refreshed); older, or never stored, it is UNAVAILABLE.
 * Update times are kept per call hash (see DataStrategyHelper.makeCallHashCode).
 */
open class DataStrategy @JvmOverloads constructor(
    val context: Context,
    val expirationTimeInMinutes: Int = DEFAULT_EXPIRATION_TIME_IN_MINUTES,
    val fatalExpirationTimeInMinutes: Int = DEFAULT_FATAL_EXPIRATION_TIME_IN_MINUTES
) {

    enum class Validity {
        VALID,
        EXPIRED,
        UNAVAILABLE
    }

    companion object {
        const val DEFAULT_EXPIRATION_TIME_IN_MINUTES = 60
        const val DEFAULT_FATAL_EXPIRATION_TIME_IN_MINUTES = 1440
    }

    open fun checkDataValidity(currentTimestamp: Long, callHashCode: String): Validity {
        // saveDataUpdateTime never stores an empty hash, so an empty hash is answered here without
        // reading preferences.
        if (callHashCode.isEmpty()) {
            return Validity.UNAVAILABLE
        }

        val updateTimestamp = DataStrategyHelper.readCachedTime(context, callHashCode)
        // Nothing stored yet for this call
        if (updateTimestamp <= 0) {
            return Validity.UNAVAILABLE
        }

        val elapsedTimeInMinutes = DateUtils.minutesBetween(updateTimestamp, currentTimestamp)
        // With the defaults and 90 elapsed minutes, 90 is not below 60 but is below 1440, so the
        // result is EXPIRED; 59 gives VALID and 1440 gives UNAVAILABLE. EXPIRED is reachable only
        // when the fatal limit is above the normal one.
        return when {
            elapsedTimeInMinutes < expirationTimeInMinutes -> Validity.VALID
            elapsedTimeInMinutes < fatalExpirationTimeInMinutes -> Validity.EXPIRED
            else -> Validity.UNAVAILABLE
        }
    }

    /**
     * Records when the data of this call was stored; checkDataValidity measures age from it.
     */
    open fun saveDataUpdateTime(timestamp: Long, callHashCode: String) {
        if (callHashCode.isEmpty()) {
            return
        }
        DataStrategyHelper.saveCachedTime(context, callHashCode, timestamp)
    }
}
