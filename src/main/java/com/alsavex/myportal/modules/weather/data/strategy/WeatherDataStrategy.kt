/*
 * Rates cached weather data by the age of its cache timestamp: under 15 minutes it is VALID, from
 * 15 minutes up to one minute short of the 4320-minute limit it is EXPIRED, and beyond that, or
 * when no usable timestamp exists, it is UNAVAILABLE.
 */
package com.alsavex.myportal.modules.weather.data.strategy

import android.content.Context
import android.text.TextUtils

import com.welriria.core.data.strategy.DataStrategy
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.utils.DateUtils

class WeatherDataStrategy(context: Context) : DataStrategy(
        context,
        WEATHER_STRATEGY_EXPIRATION_TIME_IN_MINUTES, // 15 minutes
        WEATHER_STRATEGY_FATAL_EXPIRATION_TIME_IN_MINUTES // 3 days
) {

    companion object {
        private const val WEATHER_STRATEGY_EXPIRATION_TIME_IN_MINUTES = 15
        /**
         * 3 days × 24 hours × 60 minutes = 4320.
         */
        private const val WEATHER_STRATEGY_FATAL_EXPIRATION_TIME_IN_MINUTES = 4320
    }

    override fun checkDataValidity(currentTimestamp: Long, callHashCode: String): Validity {
        var validity = Validity.UNAVAILABLE

        if (!TextUtils.isEmpty(callHashCode)) {
            val startTimestamp = DataStrategyHelper.readCachedTime(context, callHashCode)

            // A timestamp of zero or less is treated as no cached record, so validity stays
            // UNAVAILABLE.
            if (startTimestamp > 0) {
                val elapsedTimeInMinutes = DateUtils.minutesBetween(startTimestamp, currentTimestamp)

                if (elapsedTimeInMinutes < expirationTimeInMinutes) {
                    validity = Validity.VALID
                } else {
                    // Worked limits: 15 or 4319 elapsed minutes give EXPIRED, while 4320 or more
                    // give UNAVAILABLE, because the upper bound is fatalExpirationTimeInMinutes -
                    // 1.
                    validity = when {
                        elapsedTimeInMinutes <= fatalExpirationTimeInMinutes - 1 && elapsedTimeInMinutes >= expirationTimeInMinutes -> {
                            Validity.EXPIRED
                        }
                        else -> {
                            Validity.UNAVAILABLE
                        }
                    }
                }
            }
        }

        return validity
    }
}
